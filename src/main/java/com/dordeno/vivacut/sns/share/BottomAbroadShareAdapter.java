/*
 * Feeds a horizontal row of share buttons, one per entry in the shareTypes array, and starts a
 * share when one is tapped. Each item's icon and label come from ShareItemResources. A tap goes to
 * onItemClick, which either shares at once or passes the decision to the ShareListener. The
 * listener also receives this adapter, so it can call shareToPlatform later. BottomAbroadShareView
 * sets the content afterwards (video path, image path or ShareContent) along with the share mode,
 * and shareToPlatform picks one of three ShareLauncher calls from that mode.
 */
package com.dordeno.vivacut.sns.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.sns.base.share.ShareCallback;
import com.dordeno.vivacut.sns.R;

/**
 * 底部海外分享Adapter
 */
public class BottomAbroadShareAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Share mode, not a platform code. 0 shares the image quickly, 2 shares the full ShareContent,
     * and any other value, including the default 1, shares the video path.
     */
    private int shareType = 1;
    private String videoPath;
    private String imagePath;
    private ShareContent shareInfo;
    private LayoutInflater layoutInflater;
    /**
     * Platform codes in display order; null yields an empty list.
     */
    private int[] shareTypes;
    private BottomAbroadShareView.ShareListener listener;

    private String tipText;
    private boolean showTip = false;

    BottomAbroadShareAdapter(Context context, int[] shareTypes, BottomAbroadShareView.ShareListener listener, final String tipText, boolean showTip) {
        mContext = context;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
        this.shareTypes = shareTypes;
        this.tipText = tipText;
        this.showTip = showTip;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareInfo(ShareContent shareInfo){
        this.shareInfo = shareInfo;
    }

    @Override
    public int getItemCount() {
        return shareTypes == null ? 0 : shareTypes.length;
    }

    public ViewHolder createItemHolder(final ViewGroup parent, final int viewType) {
        View view = layoutInflater.inflate(R.layout.recycle_item_abroad_bottom_share_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.icon = view.findViewById(R.id.item_icon);
        holder.name = view.findViewById(R.id.item_name);
        holder.tipText = view.findViewById(R.id.tv_sns_text);
        holder.tipContainer = view.findViewById(R.id.fl_sns_text);
        holder.iconContainer = view.findViewById(R.id.ll_icon);
        // Records the layout's original icon gravity so a recycled holder can be restored after it
        // served as the tip item.
        holder.iconGravity = ((LinearLayout.LayoutParams) holder.iconContainer.getLayoutParams()).gravity;
        return holder;
    }

    public void bindItemHolder(ViewHolder holder, final int position) {
        if (shareTypes == null) {
            return;
        }
        int itemType = shareTypes[position];

        // Only the first item can show the tip, and only when there is text and showTip is set.
        // The else branch hides the tip and resets the gravity because holders are reused across
        // positions.
        if (position == 0 && !TextUtils.isEmpty(tipText) && showTip) {
            holder.tipContainer.setVisibility(View.VISIBLE);
            holder.tipText.setText(tipText);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iconContainer.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            holder.iconContainer.setLayoutParams(layoutParams);
        } else {
            holder.tipContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iconContainer.getLayoutParams();
            layoutParams.gravity = holder.iconGravity;
            holder.iconContainer.setLayoutParams(layoutParams);
        }

        holder.icon.setImageResource(ShareItemResources.getIconRes(itemType));
        holder.name.setText(ShareItemResources.getNameRes(itemType));
        // A new click listener is made on each bind, carrying this adapter and the item's platform
        // code.
        holder.icon.setOnClickListener(new AdapterClickListener(this, itemType));
    }

    void onItemClick(int itemType, View view) {
        // 100 为“更多”，总是直接分享
        if (100 == itemType || listener == null) {
            shareToPlatform(itemType);
            return;
        }
        listener.onShareItem(itemType, this);
    }

    /**
     * The parameter shareType is the platform code and shadows the field this.shareType, which
     * holds the share mode.
     */
    public void shareToPlatform(int shareType) {
        // When there is no video, no image and no ShareContent, nothing is shared: no listener
        // call and no launch.
        if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(imagePath) && shareInfo == null) {
            return;
        }

        com.dordeno.sns.base.share.SnsShareParams.Builder builder = new com.dordeno.sns.base.share.SnsShareParams.Builder()
                .setVideoPath(videoPath);

        // 使用发送邮件的Activity
        if (4 == shareType) {
            builder.setExtra(mContext.getString(R.string.sns_intent_chooser_email));
        }

        // The listener hears the platform code before launching. This includes mode 2 with no
        // ShareContent, where nothing is then launched.
        if (listener != null) {
            listener.onShareButtonClick(shareType);
        }

        // The callback comes from ShareContent when one is set and is null otherwise; the mode-0
        // and default paths pass it on.
        ShareCallback callback = null;
        if (shareInfo != null){
            callback = shareInfo.callback;
        }
        // Mode 0 builds a fresh ShareContent holding only the image path and callback; for
        // example, platform 31 calls shareQuick(activity, 31, info). mContext must be an Activity
        // or the cast throws ClassCastException.
        if (this.shareType == 0) {
            ShareContent info = new ShareContent.Builder()
                    .setImagePath(imagePath)
                    .setCallback(callback)
                    .build();
            ShareLauncher.shareQuick((Activity) mContext, shareType, info);
        }else if (this.shareType == 2){
            if (shareInfo != null) {
                ShareLauncher.share((Activity) mContext, shareType, shareInfo);
            }
        }else {
            // The default mode uses the builder, which carries the video path and, for platform 4,
            // the email chooser text.
            ShareLauncher.shareContent((Activity) mContext, shareType, builder.build(), callback);
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView tipText;
        View tipContainer;
        View iconContainer;
        int iconGravity;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BottomAbroadShareView.ShareListener getListener() {
        return listener;
    }

    public void setShareType(int type) {
        this.shareType = type;
    }
}
