/*
 * Fills a RecyclerView with one tappable icon and label per share id and turns a tap into a share.
 * Ids come from the array given at construction, and icon and name resources come from
 * ShareItemResources. A tap reaches onItemClick through ShareItemClickListener, which either hands
 * the id to the ShareActionListener or calls performShare directly. performShare reads the paths,
 * shareInfo and shareType set through the setters, so those must be set before a tap.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.sns.base.bean.SnsShareParams;
import com.dordeno.vivacut.sns.R;

/**
 * Discription:shareAdapter,
 */
public class BottomShareAdapter extends RecyclerView.Adapter<BottomShareAdapter.ViewHolder> {

    /**
     * Share ids in display order; position i shows shareTypes[i], and a null array gives an empty
     * list.
     */
    private int[] shareTypes;
    private String imagePath;
    private String videoPath;
    private ShareContent shareInfo;
    private int shareType = 1;     //默认分享视频
    private BottomShareView.ShareActionListener listener;
    private Context mContext;
    private String tipText;

    private LayoutInflater layoutInflater;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView snsTextView;
        View snsTextContainer;
        View iconLayout;
        int iconGravity;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The context is later cast to Activity in performShare, so it must be an Activity for a share
     * to launch.
     */
    BottomShareAdapter(Context context, int[] shareTypes, BottomShareView.ShareActionListener listener, String tipText) {
        this.mContext = context;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
        this.shareTypes = shareTypes;
        this.tipText = tipText;

    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareInfo(ShareContent shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        if (null == shareTypes) {
            return 0;
        } else {
            return shareTypes.length;
        }
    }

    public ViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycle_item_bottom_share_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.iconView = view.findViewById(R.id.item_icon);
        holder.nameView = view.findViewById(R.id.item_name);
        holder.snsTextView = view.findViewById(R.id.tv_sns_text);
        holder.snsTextContainer = view.findViewById(R.id.fl_sns_text);
        holder.iconLayout = view.findViewById(R.id.ll_icon);
        // Saves the gravity from the inflated layout before bindItem can change it, so bindItem
        // can put it back on a reused holder.
        holder.iconGravity = ((LinearLayout.LayoutParams) holder.iconLayout.getLayoutParams()).gravity;
        return holder;
    }

    public void bindItem(ViewHolder holder, int position) {
        if (shareTypes == null) {
            return;
        }
        int shareId = shareTypes[position];
        // Only position 0 shows the tip and centres its icon. The GONE branch clears a tip and
        // restores the icon gravity left on a recycled holder.
        if (position == 0 && !TextUtils.isEmpty(tipText)) {
            holder.snsTextContainer.setVisibility(View.VISIBLE);
            holder.snsTextView.setText(tipText);
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) holder.iconLayout.getLayoutParams();
            iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            holder.iconLayout.setLayoutParams(iconLayoutParams);
        } else {
            holder.snsTextContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) holder.iconLayout.getLayoutParams();
            iconLayoutParams.gravity = holder.iconGravity;
            holder.iconLayout.setLayoutParams(iconLayoutParams);
        }
        holder.iconView.setImageResource(ShareItemResources.getIconRes(shareId));
        holder.nameView.setText(ShareItemResources.getNameRes(shareId));
        // A new listener on each bind replaces the one left from an earlier position, so a
        // recycled icon shares its current id.
        holder.iconView.setOnClickListener(new ShareItemClickListener(this, shareId));
    }

    /**
     * For any other id a set listener takes over fully: performShare then runs only if the
     * listener calls it, and runs here only when no listener is set.
     */
    final void onItemClick(int shareId, View view) {
        // 100 不经过 listener，直接分享
        if (shareId != 100) {
            if (listener != null) {
                listener.onShareClick(shareId, this);
                return;
            }
        }
        performShare(shareId);
    }

    public void performShare(int shareId) {
        // Nothing happens, not even onShareStarted, when no video path, no image path and no
        // shareInfo is set. Any one of the three lets the call pass, even if it is not the one the
        // current shareType uses.
        if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(imagePath) && shareInfo == null) {
            return;
        }

        // The video-path params are built for every shareType but used only in the last branch.
        SnsShareParams.Builder tmpBuilder = new SnsShareParams.Builder().setVideoPath(videoPath);
        // Id 4 adds the email chooser string as the params' extra.
        if (shareId == 4) {
            tmpBuilder.setExtra(mContext.getString(R.string.sns_intent_chooser_email));
        }

        // The listener is told before the launch call below is made.
        if (listener != null) {
            listener.onShareStarted(shareId);
        }

        // shareType picks the route: 0 sends only imagePath through shareQuick, 2 sends shareInfo
        // through share, and any other value, including the default 1, sends the video params
        // through shareContent.
        if (shareType == 0) {
            ShareContent imageShareInfo = new ShareContent.Builder()
                    .setImagePath(imagePath)
                    .build();
            ShareLauncher.shareQuick(((Activity) mContext), shareId, imageShareInfo);
        } else if (shareType == 2) {
            if (shareInfo != null) {
                ShareLauncher.share(((Activity) mContext), shareId, shareInfo);
            }
        } else {
            ShareLauncher.shareContent(((Activity) mContext), shareId, tmpBuilder.build(), null);
        }
    }

    public void setShareType(int shareType) {

        this.shareType = shareType;
    }

}
