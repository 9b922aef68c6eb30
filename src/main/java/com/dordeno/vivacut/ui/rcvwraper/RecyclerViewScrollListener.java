package com.dordeno.vivacut.ui.rcvwraper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports {@link #onNoMoreData()} when a scroll comes to rest at the end of the list, where it
 * can go no further.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && !recyclerView.canScrollVertically(1) && !recyclerView.canScrollHorizontally(1)) {
            onNoMoreData();
        }
    }

    public void onNoMoreData() {
    }
}
