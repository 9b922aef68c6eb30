/*
 * Base for timeline views whose desired size depends on the time scale and the parent width.
 * Subclasses compute width and height from the protected fields, and updateHopeSize caches them
 * for the getters. Unlike the view-group base, setParentWidth here also recomputes the size, while
 * setZoom only stores. Every constructor makes the view non-focusable, and the AttributeSet
 * constructors leave the resource provider null until setTimeline is called.
 */
package com.dordeno.mobile.supertimeline.plug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public abstract class BasePlugView extends View {
    protected float parentWidth; //父容器实际宽度

    protected float hopeWidth;  //希望宽度
    protected float hopeHeight; //希望高度

    protected float timeScale;//帧到px的像素比
    protected long timeStep;//每一段时长
    protected float zoomScale;//缩放比例
    protected long zoomTimeStep;//缩放步幅

    protected abstract float calcHopeWidth();

    protected abstract float calcHopeHeight();

    private ViewResourceProvider timeline;

    public void setTimeScale(float timeScale, long timeStep) {
        this.timeScale = timeScale;
        // Both fields are stored before the recompute so calcHopeWidth and calcHopeHeight read the
        // new values.
        this.timeStep = timeStep;
        updateHopeSize();
    }

    public void updateHopeSize() {
        hopeWidth = calcHopeWidth();
        hopeHeight = calcHopeHeight();
    }

    public BasePlugView(Context context, ViewResourceProvider timelineRes) {
        super(context);
        timeline = timelineRes;
        setFocusable(false);
    }

    public BasePlugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public BasePlugView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
    }

    public float getHopeWidth() {
        return hopeWidth;
    }

    public float getHopeHeight() {
        return hopeHeight;
    }

    public void setZoom(float zoomScale, long zoomTimeStep) {
        this.zoomScale = zoomScale;
        this.zoomTimeStep = zoomTimeStep;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
        updateHopeSize();
    }

    public ViewResourceProvider getTimeline() {
        return timeline;
    }

    public void setTimeline(ViewResourceProvider timeline) {
        this.timeline = timeline;
    }
}
