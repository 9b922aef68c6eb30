/*
 * Adds spacing around grid cells in a vertical grid, splitting each gap between neighbouring cells
 * so every column ends up the same width. It mirrors the horizontal offsets in right-to-left
 * layouts.
 */
package com.dordeno.vivacut.gallery.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.widget.rtl.RtlHelper;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Column comes from the adapter position, so this assumes every item spans exactly one
        // column.
        int column = position % spanCount;

        // With edges, spanCount 3 and spacing 30 give left/right insets of 30/10, 20/20 and 10/30.
        // Every column then loses 40 and each gap is 30.
        if (includeEdge) {
            if (RtlHelper.isRtl()) {
                outRect.right = spacing - column * spacing / spanCount;
                outRect.left = (column + 1) * spacing / spanCount;
            } else {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
            }

            // Only the first row gets top spacing; every row gets bottom spacing.
            if (position < spanCount)
                outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            if (RtlHelper.isRtl()) {
                outRect.right = column * spacing / spanCount;
                outRect.left = spacing - (column + 1) * spacing / spanCount;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
            }
            // Here the spacing goes above every row except the first, with none at the bottom.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
