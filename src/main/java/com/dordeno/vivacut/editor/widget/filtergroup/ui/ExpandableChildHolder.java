/*
 * Binds one filter entry row inside an expandable group. The constructor looks up the row's views,
 * prepares Glide options and hooks the row click once. bind then fills the cover, title, VIP
 * badge, unlock badge and selection background from a FilterChild, and stores the child and
 * listener used when the row is tapped. Badge visibility combines the pro status, a
 * shared-preference flag and the share-free list.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs;
import com.dordeno.vivacut.editor.thumbnail.model.CoverImageModel;
import com.dordeno.vivacut.editor.widget.filtergroup.FilterGroupListener;
import com.dordeno.vivacut.router.iap.IapRouter;

public class ExpandableChildHolder extends ChildViewHolder {

    private ImageView coverView;
    private RelativeLayout selectedBg;
    private TextView nameView;
    private ImageView vipView;
    private ImageView unlockView;
    private RequestOptions glideOptions;
    private FilterGroupListener listener;

    private FilterChild child;

    public ExpandableChildHolder(View itemView) {
        super(itemView);

        coverView = itemView.findViewById(R.id.filter_item_cover);
        selectedBg = itemView.findViewById(R.id.filter_bg_selected);
        nameView = itemView.findViewById(R.id.filter_item_name);
        vipView = itemView.findViewById(R.id.filter_child_vip);
        unlockView = itemView.findViewById(R.id.filter_child_unlock);
        // Only the two top corners are rounded, at 2dp converted to pixels; the options are built
        // once here and reused on every bind.
        int cornerRadius = DensityUtils.dipToPx(2.0f);
        glideOptions = new RequestOptions()
                .transform(new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP));

        itemView.setOnClickListener(new ChildClickListener(this));
    }

    /**
     * Positions are read at tap time from the holder's current adapter placement; nothing is
     * reported until bind has set a listener.
     */
    final void onItemClick(View view) {
        if (listener != null) {
            listener.onChildClick(new ChildClickEvent(getParentAdapterPosition(), getChildAdapterPosition(), child, this));
        }
    }

    public void bind(int group, FilterChild song, FilterGroupListener listener) {
        this.child = song;
        this.listener = listener;
        CoverImageModel coverImageModel = new CoverImageModel(song.getPath(),
                DimenUtils.dpToPixel(64.0f),
                DimenUtils.dpToPixel(62.0f));

        Glide.with(coverView.getContext()).load(coverImageModel).apply(glideOptions).into(coverView);

        // Text is replaced only when the title differs. A null or empty title clears the view's
        // current text.
        if (TextUtils.isEmpty(nameView.getText()) || !nameView.getText().toString().equals(song.getTitle())) {
            if (!TextUtils.isEmpty(song.getTitle())) {
                nameView.setText(song.getTitle());
            } else {
                nameView.setText(null);
            }
        }

        boolean hasShared = EditorTipPrefs.Companion.getPrefs().getBoolean("has_share_to_free_use", false);
        // VIP badge: hidden for pro users and outside groups 2 and 4; inside them it is hidden
        // only when the path is in the share-free list and the share flag is set. Example: non-pro
        // user, group 4, listed path, flag false gives VISIBLE, flag true gives GONE.
        if (!IapRouter.isProUser()) {
            if (group == 2 || group == 4) {
                vipView.setVisibility((FilterUtils.isInShareFreeList(song.getPath()) && hasShared) ? View.GONE : View.VISIBLE);
            } else {
                vipView.setVisibility(View.GONE);
            }


        } else {
            vipView.setVisibility(View.GONE);
        }

        // Shown to non-pro users who have not shared, for listed paths in any group, so with flag
        // false both badges can show together.
        boolean isInFreeListNotUnlock = !IapRouter.isProUser() && !hasShared && FilterUtils.isInShareFreeList(song.getPath());
        unlockView.setVisibility(isInFreeListNotUnlock ? View.VISIBLE : View.GONE);

        // Set in both branches because recycled holders keep the previous item's visibility.
        if (song.isSelected()) {
            selectedBg.setVisibility(View.VISIBLE);
        } else {
            selectedBg.setVisibility(View.GONE);
        }
    }
}
