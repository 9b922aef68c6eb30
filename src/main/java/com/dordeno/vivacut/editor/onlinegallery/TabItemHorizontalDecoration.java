/*
 * Adds horizontal offsets to the items of a horizontal list: the given edge padding before the
 * first item and after the last, and half the item spacing on each inner side, so neighbours end
 * up a full itemSpacing apart.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TabItemHorizontalDecoration extends RecyclerView.ItemDecoration {

    int itemSpacing;
    int edgePadding;

    public TabItemHorizontalDecoration(int itemSpacing, int edgePadding) {
        this.itemSpacing = itemSpacing;
        this.edgePadding = edgePadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without an adapter or layout manager no position or count can be read, so outRect is
        // left untouched.
        if (parent == null || parent.getAdapter() == null || parent.getLayoutManager() == null) {
            return;
        }
        int index = parent.getLayoutManager().getPosition(view);
        int count = parent.getAdapter().getItemCount();
        // With a single item, this branch wins, so the item gets edgePadding on both sides.
        if (index == 0) {
            // With itemSpacing 20 and edgePadding 16, the first item gets 16 on the left and 10 on
            // the right, middle items get 10 and 10, and the last gets 10 and 16.
            outRect.set(edgePadding, 0, count == 1 ? edgePadding : itemSpacing / 2, 0);
        } else if (index == count - 1) {
            outRect.set(itemSpacing / 2, 0, edgePadding, 0);
        } else {
            outRect.set(itemSpacing / 2, 0, itemSpacing / 2, 0);
        }
    }
}
