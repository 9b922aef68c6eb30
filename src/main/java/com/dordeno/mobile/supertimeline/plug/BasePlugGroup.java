/*
 * Base for timeline view groups whose desired size depends on the time scale. Subclasses compute
 * width and height from the protected fields, and updateHopeSize caches the results for the
 * getters. setTimeScale stores scale and step before recomputing, so the calc methods see the new
 * values. setZoom and setParentWidth only store, so callers must call updateHopeSize themselves if
 * the size depends on them.
 */
package com.dordeno.mobile.supertimeline.plug;

import android.content.Context;
import android.view.ViewGroup;

import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public abstract class BasePlugGroup extends ViewGroup {
    protected float parentWidth; //父容器实际宽度

    protected float hopeWidth;  //希望宽度
    protected float hopeHeight; //希望高度

    protected float timeScale;//帧到px的像素比
    protected long timeStep;//每一段时长
    protected float zoomScale;//缩放比例
    protected long zoomTimeStep;//缩放步幅

    /**
     * Set by the constructor for subclasses to read; this class does not interpret it.
     */
    protected int mode;//类型

    protected abstract float calcHopeWidth();

    protected abstract float calcHopeHeight();

    private ViewResourceProvider timeline;

    public void updateHopeSize() {
        hopeWidth = calcHopeWidth();
        hopeHeight = calcHopeHeight();
    }

    public BasePlugGroup(Context context, ViewResourceProvider timelineRes, int mode) {
        super(context);
        this.timeline = timelineRes;
        this.mode = mode;
    }

    public float getHopeWidth() {
        return hopeWidth;
    }

    public float getHopeHeight() {
        return hopeHeight;
    }

    public void setTimeScale(float timeScale, long timeStep) {
        this.timeScale = timeScale;
        this.timeStep = timeStep;
        updateHopeSize();
    }

    public void setZoom(float zoomScale, long zoomTimeStep) {
        this.zoomScale = zoomScale;
        this.zoomTimeStep = zoomTimeStep;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public ViewResourceProvider getTimeline() {
        return timeline;
    }

    public void setTimeline(ViewResourceProvider timeline) {
        this.timeline = timeline;
    }
}
