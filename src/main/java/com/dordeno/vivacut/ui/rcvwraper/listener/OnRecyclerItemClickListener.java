/*
 * Feeds every touch the RecyclerView offers for interception into a gesture detector and returns
 * false, so the touch still reaches the children.
 */
package com.dordeno.vivacut.ui.rcvwraper.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView Item 点击事件监听
 */
public abstract class OnRecyclerItemClickListener extends
        RecyclerView.SimpleOnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        // The detector is created on the first touch because it needs the RecyclerView's context.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetectorCompat(view.getContext(),
                    new GestureDetector.SimpleOnGestureListener());
        }
        mGestureDetector.onTouchEvent(event);
        return false;
    }
}
