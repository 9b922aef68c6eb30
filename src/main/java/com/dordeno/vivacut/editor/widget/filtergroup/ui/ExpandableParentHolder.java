/*
 * Binds a filter group header row and turns taps into expand, collapse or select actions. bind
 * sets margins, picks the default icon or the cover, fills the title and VIP badge, shows the
 * expanded and selected backgrounds from the FilterParent, and installs a fresh
 * ParentClickListener. onParentClick then branches on the group type saved by bind. setExpanded
 * and onExpansionToggled keep the expanded background in step with later expansion changes.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.filtergroup.FilterGroupListener;
import com.dordeno.vivacut.editor.widget.filtergroup.FilterGroupType;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.List;

public class ExpandableParentHolder extends ParentViewHolder {

    private ImageView coverView;
    private ImageView defaultIcon;
    private TextView nameView;
    private ImageView vipView;

    private FilterParent parent;

    private RelativeLayout selectedBg;
    private RelativeLayout rootView;
    private int firstLevelMargin;
    private int childLevelMargin;

    private RoundedCornersTransformation cornerTransform;

    private FilterGroupType groupType;

    private FilterGroupListener listener;
    private RelativeLayout overlapBg;

    public ExpandableParentHolder(View view) {
        super(view);
        coverView = view.findViewById(R.id.filter_parent_cover);
        defaultIcon = view.findViewById(R.id.filter_default_icon);
        nameView = view.findViewById(R.id.filter_parent_name);
        selectedBg = view.findViewById(R.id.filter_parent_sel_bg);
        rootView = view.findViewById(R.id.filter_root_view);
        overlapBg = view.findViewById(R.id.patent_overlap_bg);
        vipView = view.findViewById(R.id.filter_parent_vip);

        // Rows 0 and 1 get the 16dp left margin and all later rows 8dp; both are converted to
        // pixels once here.
        firstLevelMargin = DensityUtils.dipToPx(16.0f);
        childLevelMargin = DensityUtils.dipToPx(8.0f);
        int cornerRadius = DensityUtils.dipToPx(2.0f);
        cornerTransform = new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP);
    }

    public void bind(List<FilterParent> parentList, int position, FilterParent parent, FilterGroupListener listener) {
        this.parent = parent;
        this.listener = listener;
        this.groupType = parent.getGroupType();
        // Margins are edited on the existing params object, which must be
        // LinearLayout.LayoutParams or this cast fails.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        if (position == 0 || position == 1) {
            lp.leftMargin = firstLevelMargin;
            lp.rightMargin = 0;
        } else {
            lp.leftMargin = childLevelMargin;
            lp.rightMargin = 0;
        }
        // Position 0 shows the built-in icon in place of the cover, and its drawable switches with
        // the model's selected flag.
        if (position == 0) {
            defaultIcon.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.GONE);
            boolean isSelected = this.parent.isSelected();
            defaultIcon.setImageResource(isSelected ? R.drawable.editor_icon_tool_item_none : R.drawable.editor_icon_tool_item_default);
        } else {
            defaultIcon.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
        }

        ImageLoaderUtils.loadImage(parent.getCoverType(), coverView, cornerTransform);

        // Unlike the child row, a null or empty title is written as an empty string rather than
        // null.
        if (TextUtils.isEmpty(nameView.getText()) || !nameView.getText().toString().equals(parent.getTitle())) {
            if (!TextUtils.isEmpty(parent.getTitle())) {
                nameView.setText(parent.getTitle());
            } else {
                nameView.setText("");
            }
        }

        if (parent.getVipType() == 1 && !IapRouter.isProUser()) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }

        if (this.parent.isExpanded() && this.parent.getGroupType() == FilterGroupType.GROUP) {
            selectedBg.setVisibility(View.VISIBLE);
        } else {
            selectedBg.setVisibility(View.GONE);
        }

        if (this.parent.isSelected()) {
            overlapBg.setVisibility(View.VISIBLE);
        } else {
            overlapBg.setVisibility(View.GONE);
        }

        // The row click is wired only here, after groupType and listener are set, which the switch
        // in onParentClick depends on.
        itemView.setOnClickListener(new ParentClickListener(this));
    }

    /**
     * Reached through ParentClickListener. A group type other than GROUP or SINGLE matches no case
     * and the tap does nothing.
     */
    final void onParentClick(View view) {
        switch (groupType) {
            case GROUP:
                ParentClickEvent parentClickEvent = new ParentClickEvent(getParentAdapterPosition(), parent);
                // A negative adapter position means the holder is no longer placed in the list, so
                // the tap is dropped.
                if (getAdapterPosition() >= 0) {
                    // Uses the holder's own expansion state, not the model's flag. Only expanding
                    // notifies the listener, and it does so before expandView runs; collapsing is
                    // silent.
                    if (isExpanded()) {
                        collapseView();
                    } else {
                        if (listener != null) {
                            listener.onParentExpand(parentClickEvent);
                        }
                        expandView();
                    }
                }
                break;
            case SINGLE:
                // Marked on the model before notifying; the overlap background only reflects it on
                // the next bind.
                parent.setSelected(true);
                if (listener != null) {
                    ParentClickEvent parentClickEvent2 = new ParentClickEvent(getParentAdapterPosition(), parent);
                    listener.onParentSelected(parentClickEvent2);
                }
                break;
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Library state is updated first; the background is shown on expand only for GROUP rows
        // and always hidden on collapse.
        super.setExpanded(expanded);
        if (expanded) {
            if (parent != null && parent.getGroupType() == FilterGroupType.GROUP) {
                selectedBg.setVisibility(View.VISIBLE);
            }
        } else {
            selectedBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExpansionToggled(boolean animate) {
        super.onExpansionToggled(animate);
        // A true argument hides the expanded background; false shows it again for GROUP rows.
        if (animate) {
            selectedBg.setVisibility(View.GONE);
        } else {
            if (parent != null && parent.getGroupType() == FilterGroupType.GROUP) {
                selectedBg.setVisibility(View.VISIBLE);
            }
        }
    }
}
