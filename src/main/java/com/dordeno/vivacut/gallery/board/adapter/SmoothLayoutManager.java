/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a new LinearSmoothScroller each time,
 * with a fixed speed that depends on screen density.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLayoutManager extends LinearLayoutManager {

    public SmoothLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The value is milliseconds per pixel: at densityDpi 480 it gives 0.3125 ms, so
                // scrolling 1000 pixels takes about 312 ms.
                return 150f / displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        try {
            startSmoothScroll(linearSmoothScroller);
        } catch (IllegalArgumentException ignore) {
            // an invalid target position is silently ignored
        }
    }
}
