/*
 * Bottom share panel with six fixed platform buttons, all routed to onClick, which maps the tapped
 * view to a share type. Type 100 or a missing listener shares at once through shareToPlatform.
 * Otherwise the DomeShareListener receives the type and this view and can call shareToPlatform
 * itself. setup supplies the video path and listener, and a click does nothing while the video
 * path is empty.
 */
package com.dordeno.vivacut.sns.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.sns.R;

public class BottomDomeShareView extends RelativeLayout implements View.OnClickListener{

    public interface DomeShareListener {
        void onShareItem(int shareType, BottomDomeShareView view);
        void onShareButtonClick(int shareType);
    }

    private Context mContext;

    private View douyinButton;
    private View wechatButton;
    private View qqButton;
    private View qzoneButton;
    private View weiboButton;
    private View moreButton;

    private TextView buttonText;
    private View buttonTextContainer;

    private DomeShareListener listener;
    private String videoPath;
    /**
     * activityHashTag takes precedence over defaultHashTag when both are non-empty.
     */
    private String activityHashTag;
    private String defaultHashTag;

    public BottomDomeShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public BottomDomeShareView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_dome_share_view, this, true);

        douyinButton = findViewById(R.id.view_bottom_share_to_douyin);
        wechatButton = findViewById(R.id.view_bottom_share_to_wechat);
        qqButton = findViewById(R.id.view_bottom_share_to_qq);
        qzoneButton = findViewById(R.id.view_bottom_share_to_qzone);
        weiboButton = findViewById(R.id.view_bottom_share_to_weibo);
        moreButton = findViewById(R.id.view_bottom_share_to_more);

        buttonText = findViewById(R.id.tv_sns_btn_text);
        buttonTextContainer = findViewById(R.id.fl_sns_btn_text);

        douyinButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    public void setup(String videoPath, DomeShareListener shareListener) {
        this.videoPath = videoPath;
        listener = shareListener;
    }

    @Override
    public void onClick(View v) {
        // Stays 0 if the clicked view matches none of the six buttons, and 0 is then handled like
        // any other type.
        int shareType = 0;
        // Checked before the mapping, so clicks before setup or with an empty path do nothing.
        if (TextUtils.isEmpty(videoPath)){
            return;
        }

        // View does not override equals, so this compares identity and only the exact button
        // instances found in initViews match.
        if (v.equals(douyinButton)){
            shareType = 50;
        }else if (v.equals(wechatButton)){
            shareType = 7;
        }else if (v.equals(qqButton)){
            shareType = 11;
        }else if (v.equals(qzoneButton)){
            shareType = 10;
        }else if (v.equals(weiboButton)){
            shareType = 1;
        }else if (v.equals(moreButton)){
            shareType = 100;
        }

        // 100 为“更多”，总是直接分享
        if (100 == shareType || listener == null) {
            shareToPlatform(shareType);
            return;
        }
        listener.onShareItem(shareType, this);
    }

    /**
     * A null tipText leaves the label as it was; this method never hides it again.
     */
    public void setFirstShareButtonText(String tipText){
        if (tipText != null){
            buttonTextContainer.setVisibility(VISIBLE);
            buttonText.setText(tipText);
        }
    }

    public void setActivityDouyinHashTag(String hashTag) {
        activityHashTag = hashTag;
    }

    public void setDefaultDouyinHashTag(String hashTag) {
        defaultHashTag = hashTag;
    }

    /**
     * The listener hears the platform code before the launch, and the launch passes no
     * ShareCallback.
     */
    public void shareToPlatform(int shareType) {
        com.dordeno.sns.base.share.SnsShareParams.Builder builder = new com.dordeno.sns.base.share.SnsShareParams.Builder()
                .setVideoPath(videoPath);

        // The activity tag wins; the default tag is used only when the activity tag is empty, and
        // neither is set when both are empty.
        if (!TextUtils.isEmpty(activityHashTag)){
            builder.setCoverPath(activityHashTag);
        }else if (!TextUtils.isEmpty(defaultHashTag)){
            builder.setCoverPath(defaultHashTag);
        }

        // 使用发送邮件的Activity
        if (4 == shareType) {
            builder.setExtra(mContext.getString(R.string.sns_intent_chooser_email));
        }

        if (listener != null) {
            listener.onShareButtonClick(shareType);
        }
        // mContext must be an Activity for this cast to succeed.
        ShareLauncher.shareContent((Activity) mContext, shareType, builder.build(), null);
    }

}
