/*
 * Login panel with close, WeChat, QQ and Weibo rows. It labels each row from one shared format
 * string and maps clicks to numeric login types for LoginActionListener. It also hides the Weibo
 * row for certain build flavors and blocks the WeChat choice when SnsShareManager's client check
 * fails.
 */
package com.dordeno.vivacut.user.login;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.sns.SnsShareManager;
import com.dordeno.vivacut.user.LoginDialogActivity;
import com.dordeno.vivacut.user.R;

public class DomesticLoginView implements LoginLayoutView {
    private LoginDialogActivity activity;
    private RelativeLayout layout;
    private LoginActionListener listener;

    public DomesticLoginView(LoginDialogActivity activity, LoginActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.act_layout_unlogin_domestic, null, true);
        bindViews(layout);
    }

    @Override
    public RelativeLayout getLayout() {
        return layout;
    }

    @Override
    public void setVisibility(int visibility) {
        layout.setVisibility(visibility);
    }

    private void bindViews(RelativeLayout layout) {
        TextView weixinLoginView = (TextView) layout.findViewById(R.id.act_login_weixin);
        TextView qqLoginView = (TextView) layout.findViewById(R.id.act_login_qq);
        TextView weiboLoginView = (TextView) layout.findViewById(R.id.act_login_weibo);

        // user_login_xx is a format string, and each row fills it with that platform's name.
        weixinLoginView.setText(getActivity().getString(R.string.user_login_xx,
                getActivity().getString(R.string.user_login_wechat)));
        qqLoginView.setText(getActivity().getString(R.string.user_login_xx, getActivity().getString(R.string.user_login_qq)));
        weiboLoginView.setText(getActivity().getString(R.string.user_login_xx, getActivity().getString(R.string.user_login_weibo)));

        this.layout.findViewById(R.id.act_login_close).setOnClickListener(v -> {
            listener.onCloseClicked();
        });
        this.layout.findViewById(R.id.act_login_weibo_layout).setOnClickListener(v -> {
            // The Weibo row reports type 1, QQ reports 10 and WeChat reports 7.
            listener.onLoginTypeSelected(1);
        });

        // Applies to the VMix flavor or the VideStar flavor. INVISIBLE rather than GONE keeps the
        // row's space so the other rows don't shift, and taps never reach an invisible view.
        if (DeviceHelper.isVMixFlavor() || DeviceFlavor.VideStar.getFlavor().equals(DeviceHelper.getCurrentFlavor())) {
            this.layout.findViewById(R.id.act_login_weibo_layout).setVisibility(View.INVISIBLE);
        }

        this.layout.findViewById(R.id.act_login_weixin_layout).setOnClickListener(v -> {
            // When checkSnsClientInstalled is false for type 7, this returns without notifying the
            // listener.
            if (!SnsShareManager.checkSnsClientInstalled(getActivity(), 7, true)) {
                return;
            }
            listener.onLoginTypeSelected(7);
        });
        this.layout.findViewById(R.id.act_login_qq_layout).setOnClickListener(v -> {
            listener.onLoginTypeSelected(10);
        });
    }

    private LoginDialogActivity getActivity() {
        return activity;
    }
}
