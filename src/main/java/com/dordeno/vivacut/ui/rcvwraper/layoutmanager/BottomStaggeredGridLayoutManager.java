package com.dordeno.vivacut.ui.rcvwraper.layoutmanager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid that can keep its last row on the bottom edge: with lastItemAlignBaseline set,
 * a list shorter than the view is laid out from the bottom (setReverseLayout stays the caller's).
 */
public class BottomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private boolean lastItemAlignBaseline;

    public BottomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setLastItemAlignBaseline(boolean alignBaseline) {
        lastItemAlignBaseline = alignBaseline;
        requestLayout();
    }

    public boolean isLastItemAlignBaseline() {
        return lastItemAlignBaseline;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (!lastItemAlignBaseline || getChildCount() == 0 || state.isPreLayout()) {
            return;
        }
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            bottom = Math.max(bottom, getDecoratedBottom(getChildAt(i)));
        }
        int gap = getHeight() - getPaddingBottom() - bottom;
        int top = getDecoratedTop(getChildAt(0));
        if (gap > 0 && top >= getPaddingTop() && findFirstCompletelyVisibleItemPositions(null)[0] == 0) {
            offsetChildrenVertical(gap);
        }
    }
}
