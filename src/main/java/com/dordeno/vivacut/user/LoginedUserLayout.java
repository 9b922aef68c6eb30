/*
 * Panel for a signed-in user: it inflates its own layout and forwards restore, logout and close
 * taps to one Listener. It fills the avatar, nickname and platform label from UserCenter. refresh
 * reads the current user each time it is called, so the host calls it when it shows the panel.
 */
package com.dordeno.vivacut.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;

public class LoginedUserLayout extends RelativeLayout {
    private TextView nicknameView;
    private TextView snsStatusView;
    private ImageView avatarView;

    private ImageView snsIconView;
    private TextView restoreView;
    /**
     * Set by the host; each click handler checks for null, so taps before setListener do nothing.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public LoginedUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoginedUserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflating with attachToRoot true adds the layout's views under this RelativeLayout, so the
     * findViewById calls below search it. Both constructors run this, and it ends with a first
     * refresh.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.act_layout_logined, this, true);
        avatarView = findViewById(R.id.act_logined_logo);
        nicknameView = findViewById(R.id.act_logined_nickname);
        snsStatusView = findViewById(R.id.act_logined_sns_has_logined);
        snsIconView = findViewById(R.id.act_logined_sns_has_logined_icon);
        restoreView = findViewById(R.id.act_logined_restore);
        TextView logoutView = findViewById(R.id.act_logined_logout);

        restoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRestore();
                }
            }
        });

        logoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });

        findViewById(R.id.act_login_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        refresh();
    }

    public void refresh() {
        // Guards calls made before the views are found.
        if (nicknameView == null || snsStatusView == null || avatarView == null) {
            return;
        }

        // With no session, the views keep whatever they showed before.
        if (!UserCenter.hasLogin()) {
            return;
        }

        final UserInfo userInfo = UserCenter.getUserInfo();
        ImageLoaderUtils.loadImage(userInfo.avatarUrl, avatarView,
                new jp.wasabeef.glide.transformations.CropCircleTransformation());
        // Glide shows the default icon while loading, on error, and when avatarUrl is null, and
        // crops the result to a circle.
        com.bumptech.glide.Glide.with(getContext()).load(userInfo.avatarUrl)
                .apply(
                        new RequestOptions()
                                .placeholder(R.drawable.user_icon_default).error(R.drawable.user_icon_default)
                                .fallback(R.drawable.user_icon_default).circleCrop()
                ).into(avatarView);

        nicknameView.setText(userInfo.nickname);

        int iconRes;
        String statusName = null;
        // SNS platform ids
        switch (userInfo.accountType) {
            case 7:
                statusName = getContext().getString(R.string.user_login_wechat);
                iconRes = R.drawable.user_icon_logined_wechat;
                break;
            case 1:
                statusName = getContext().getString(R.string.user_login_weibo);
                iconRes = R.drawable.user_icon_logined_weibo;
                break;
            case 10:
            case 11:
                statusName = getContext().getString(R.string.user_login_qq);
                iconRes = R.drawable.user_icon_logined_qq;
                break;
            case 28:
                statusName = getContext().getString(R.string.user_login_facebook);
                iconRes = R.drawable.user_icon_login_facebook;
                break;
            case 31:
                statusName = getContext().getString(R.string.user_login_instagram);
                iconRes = R.drawable.user_icon_login_instagram;
                break;
            case 25:
                statusName = getContext().getString(R.string.user_login_google);
                iconRes = R.drawable.user_icon_login_google;
                break;
            // For an unlisted account type, the label gets a null platform name and the icon falls
            // back to the default user icon.
            default:
                iconRes = R.drawable.user_icon_default;
                break;
        }
        // The platform name is inserted into the user_logined_xx format string.
        String status = getContext().getString(R.string.user_logined_xx, statusName);
        snsStatusView.setText(status);
        snsIconView.setImageResource(iconRes);
    }

    /**
     * restoreView is set in initViews, so this works any time after construction; GONE also frees
     * the view's space.
     */
    public void setRestoreVisible(boolean show) {
        restoreView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    interface Listener {
        void onRestore();

        void onLogout();

        void onClose();
    }
}
