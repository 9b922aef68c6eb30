/*
 * Computes per-item offsets for a grid of spanCount columns, sharing horizontalSpacing across each
 * row by column index; the mirrored mode also pads both outer edges and every item's bottom, while
 * the other mode leaves the outer edges and the first row's top bare.
 */
package com.dordeno.vivacut.editor.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距装饰器
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int horizontalSpacing;
    private int verticalSpacing;
    private boolean mirrored;

    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean mirrored) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.mirrored = mirrored;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // spanCount must be nonzero; with 3 columns, adapter position 7 falls in column 1 and
        // position 2 is the last item of the first row.
        int column = position % spanCount;

        if (mirrored) {
            // With 3 columns and spacing 30, left/right come out as 30/10, 20/20 and 10/30, so
            // outer edges and inner gaps all get 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // The same inputs give 0/20, 10/10 and 20/0, so inner gaps are 30, outer edges 0, and
            // every item gives up 20 of its width.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
