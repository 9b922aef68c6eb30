/*
 * Owns the time ruler view and a step calculator, keeping the ruler's scale, width, scroll and
 * total length in step with the parent group. The parent calls onMeasure, layoutTimeline and
 * updateParentWidth from its own measure, layout and size passes. A zoom change first recomputes
 * the time step, then hands both to the ruler, and scroll positions are shifted by half the parent
 * width so position zero sits at the parent's centre.
 */
package com.dordeno.mobile.supertimeline.view;

import android.content.Context;
import android.view.ViewGroup;

import com.dordeno.mobile.supertimeline.plug.TimeRulerView;
import com.dordeno.mobile.supertimeline.plug.TimeStepCalculator;

class TimeLineController {

    private final TimeRulerView timelineView;
    private final ViewGroup parentView;
    private final TimeStepCalculator scrollHelper;

    TimeLineController(ViewGroup parentView, Context context, float zoom, ViewResourceProvider resourceProvider) {
        timelineView = new TimeRulerView(context,resourceProvider);

        scrollHelper = new TimeStepCalculator(context, zoom);
        timelineView.setTimeScale(zoom, scrollHelper.getTimeStep());
        this.parentView = parentView;
        // Posting defers the first scroll until the ruler's message queue runs, rather than during
        // construction when the parent width may still be zero.
        timelineView.post(() -> onScroll(0));
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        timelineView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void layoutTimeline() {
        //按横向偏移放置，宽度与父布局一致
        timelineView.layout(timelineView.getXOffset(), 0, parentView.getWidth() + timelineView.getXOffset(), (int) timelineView.getHopeHeight());
    }

    public void updateParentWidth() {
        timelineView.setParentWidth(parentView.getWidth());
    }


    public void onScroll(int totalScroll) {
       int baseOffset = parentView.getWidth() / 2;
       // Example: parent width 1080 and totalScroll 300 scroll the ruler to x -240, so ruler
       // content at 300 appears at the centre column 540.
       timelineView.scrollTo(totalScroll - baseOffset, 0);
    }


    public void setZoom(float zoom) {
        scrollHelper.updateStep(zoom);
        timelineView.setTimeScale(zoom, scrollHelper.getTimeStep());
    }


    public void setTotalProgress(long totalProgress) {
        timelineView.setTotalProgress(totalProgress);
        // The total changes the ruler's desired size, so its size is recomputed and the parent is
        // asked for a new layout.
        timelineView.updateHopeSize();
        parentView.requestLayout();
    }

    public void setSortAnimF(float sortAnimF) {
        timelineView.setSortAnimF(sortAnimF);
    }

    public TimeRulerView getTimelineView() {
        return timelineView;
    }

    public long getScrollOffset() {
        return scrollHelper.getTimeStep();
    }
}
