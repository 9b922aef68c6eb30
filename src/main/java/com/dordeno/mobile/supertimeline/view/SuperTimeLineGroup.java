/*
 * Root container that builds and stacks the timeline, its floating add-button overlay, a line view
 * and the time ruler, and positions them itself. The ruler sits at the top at its desired height,
 * the timeline and line view fill the area below it, and the overlay covers the whole group. init
 * must create the timeline before the controller, because the controller takes the timeline's zoom
 * and track context, and the lanes are initialised last with the controller and line view.
 */
package com.dordeno.mobile.supertimeline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;

public class SuperTimeLineGroup extends ViewGroup {

    public SuperTimeLineGroup(Context context) {
        super(context);
        init();
    }

    public SuperTimeLineGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperTimeLineGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private TimeLineController controller;
    private SuperTimeLine superTimeLine;
    private SuperTimeLineFloat floatView;
    private LineView lineView;

    private void init() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.timeline_back_ground_color));
        superTimeLine = new SuperTimeLine(getContext());
        floatView = new SuperTimeLineFloat(getContext());
        controller = new TimeLineController(this, getContext(), superTimeLine.zoom, superTimeLine.trackContext);
        lineView = new LineView(getContext());
        addView(superTimeLine);
        addView(floatView);
        addView(lineView);
        // Children draw in insertion order, so the ruler is drawn over the others and the overlay
        // over the timeline.
        addView(controller.getTimelineView());
        superTimeLine.setFloatView(floatView);
        superTimeLine.initLanes(controller, lineView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this group's own size from the specs; each child then receives the same
        // unmodified specs, the ruler through the controller.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        superTimeLine.measure(widthMeasureSpec, heightMeasureSpec);
        floatView.measure(widthMeasureSpec, heightMeasureSpec);
        lineView.measure(widthMeasureSpec, heightMeasureSpec);
        controller.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The controller reads getWidth, which already holds the new width w here, and passes it
        // to the ruler.
        controller.updateParentWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Child coordinates are relative to this group, hence right - left and bottom - top; the
        // ruler's desired height becomes the top inset of the timeline and line view.
        superTimeLine.layout(0, (int) controller.getTimelineView().getHopeHeight(), right - left, bottom - top);
        floatView.layout(0, 0, right - left, bottom - top);
        lineView.layout(0, (int) controller.getTimelineView().getHopeHeight(), right - left, bottom - top);
        controller.layoutTimeline();
    }


    private int timelineMode;
    public final void setTimelineMode(int mode){
        this.timelineMode = mode;
        superTimeLine.setMode(mode);
        // Mode 0 also resets the vertical scroll to the top while keeping the horizontal position.
        if (mode == 0) {
            superTimeLine.scrollTo(superTimeLine.getScrollX(), 0);
        }
    }
    public int getTimelineMode(){
        return timelineMode;
    }


    public SuperTimeLine getSuperTimeLine() {
        return superTimeLine;
    }

    public SuperTimeLineFloat getSuperTimeLineFloat() {
        return  floatView;
    }

}
