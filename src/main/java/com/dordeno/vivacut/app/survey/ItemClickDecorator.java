/*
 * Turns raw RecyclerView touches into item click and long-press callbacks on a SurveyItemListener.
 * A GestureDetector is fed the intercepted events, and when it reports a completed single tap,
 * onInterceptTouchEvent passes the item under the finger to onItemClick and consumes the event.
 * Long presses are reported from the detector's own callback instead. In both cases the position
 * comes from getChildLayoutPosition of the child view under the touch point.
 */
package com.dordeno.vivacut.app.survey;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemClickDecorator extends RecyclerView.SimpleOnItemTouchListener{
    RecyclerView recyclerView;
    SurveyItemListener itemClickListener;

    GestureDetector gestureDetector;


    public ItemClickDecorator(@NonNull final RecyclerView recyclerView, SurveyItemListener listener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = listener;


        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes gestureDetector.onTouchEvent return true for
                // the up event of a tap, which onInterceptTouchEvent treats as a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = ItemClickDecorator.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && itemClickListener != null) {
                    int position = ItemClickDecorator.this.recyclerView.getChildLayoutPosition(child);
                    itemClickListener.onItemLongClick(position, ItemClickDecorator.this.recyclerView, child);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit, the gesture detector only sees events that land on a child
        // view.
        if (child != null && gestureDetector.onTouchEvent(e) && itemClickListener != null) {
            int position = recyclerView.getChildLayoutPosition(child);
            itemClickListener.onItemClick(position, rv, child);
            return true;
        }
        return false;
    }


}
