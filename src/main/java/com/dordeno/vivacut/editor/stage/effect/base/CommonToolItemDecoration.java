/*
 * Spaces a horizontal tool row. For 2 to 5 items the outer margin is chosen so the items and the
 * gaps between them sit centered in the screen width minus paddingHorizontal; for any other count,
 * or with no adapter, it is 6dp. The first item gets the margin on its leading side, the last gets
 * spacing before it and the margin after it, and the others get spacing on their leading side;
 * left and right swap in right-to-left layouts.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.ui.util.ScreenUtils;

public class CommonToolItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Horizontal space taken out of the screen width before centering, in pixels.
     */
    private float paddingHorizontal;

    private float itemWidth;

    private float itemSpacing;

    public CommonToolItemDecoration(float paddingHorizontal, float itemWidth, float itemSpacing) {
        this.paddingHorizontal = paddingHorizontal;
        this.itemWidth = itemWidth;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int margin;
        if (parent.getAdapter() != null && parent.getAdapter().getItemCount() > 1 && parent.getAdapter().getItemCount() < 6) {
            // The float total is cast to int before halving, so the division truncates. Example:
            // screen 1080, padding 40, item width 160, spacing 20, 4 items: 1080-40-640-60 = 340,
            // margin 170.
            margin = (int) (ScreenUtils.getScreenWidth(view.getContext()) - paddingHorizontal - itemWidth * parent.getAdapter().getItemCount() - itemSpacing * (parent.getAdapter().getItemCount() - 1)) / 2;
        } else {
            margin = DimenUtils.dpToPx(6f);
        }
        // A single item is both first and last but only reaches this branch, so it gets a leading
        // margin only.
        if (parent.getChildAdapterPosition(view) == 0) {
            if (RtlUtils.isRtl()) {
                outRect.right = margin;
            } else {
                outRect.left = margin;
            }
        } else {
            if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.left = RtlUtils.isRtl() ? margin : (int) itemSpacing;
                outRect.right = RtlUtils.isRtl() ? (int) itemSpacing : margin;
            } else if (RtlUtils.isRtl()) {
                outRect.right = (int) itemSpacing;
            } else {
                outRect.left = (int) itemSpacing;
            }
        }
    }
}
