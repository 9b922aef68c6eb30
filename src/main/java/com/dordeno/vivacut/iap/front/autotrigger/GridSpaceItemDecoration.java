/*
 * Spaces grid cells so that every column keeps the same width: each cell splits horizontalSpacing
 * between its left and right insets according to its column, and cells after the first row get
 * verticalSpacing on top.
 */
package com.dordeno.vivacut.iap.front.autotrigger;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int verticalSpacing;
    private int horizontalSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            mSpanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int itemPosition = parent.getChildAdapterPosition(view);
        int column = itemPosition % mSpanCount;
        // With 3 spans and spacing 30, columns 0, 1 and 2 get left/right insets of 0/20, 10/10 and
        // 20/0, so each cell loses 20 pixels and each gap between neighbours is 30.
        outRect.left = horizontalSpacing * column / mSpanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / mSpanCount;
        if (itemPosition >= mSpanCount) {
            outRect.top = verticalSpacing;
        }
    }
}
