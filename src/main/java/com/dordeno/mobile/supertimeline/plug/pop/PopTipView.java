/*
 * Overlay that highlights part of the timeline in one of two modes. showRect outlines a rounded
 * rectangle, and showAtTop draws a filled bar across the view. Each show method makes the view
 * visible, records the mode and requests a redraw, and onDraw picks the shape from mMode. disable
 * hides the view and clears the stored rectangle and top.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.supertimeline.util.DensityUtils;

public final class PopTipView extends View {

    public static final Companion companion = new Companion();
    private final float strokeWidth;
    private final int color;
    private final float cornerRadius;
    private final float arrowHeight;
    private final Paint strokePaint;
    private final Paint fillPaint;
    private final RectF mRect;
    private int mTop;
    private int mMode;

    public PopTipView(Context context) {
        this(context, null, 0);
    }

    public PopTipView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PopTipView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.strokeWidth = DensityUtils.dpToPx(context, 2);
        this.color = 0xFFFAC746;
        this.cornerRadius = DensityUtils.dpToPx(context, 4);
        this.arrowHeight = DensityUtils.dpToPx(context, 14);
        this.strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        this.mRect = new RectF();
    }

    public final void showRect(RectF rectF) {
        enable();
        mMode = 0;
        // The given rect's edges are copied, with the bottom extended by two arrow heights.
        mRect.set(rectF.left, rectF.top, rectF.right, rectF.bottom + arrowHeight * 2);
        invalidate();
    }

    /**
     * Mode 1. The bar sits arrowHeight below top and is truncated to int.
     */
    public final void showAtTop(int top) {
        enable();
        mMode = 1;
        // Example: top 100 and arrowHeight 42.5 px give 142.5, stored as 142.
        mTop = (int) (top + arrowHeight);
        invalidate();
    }

    public final void enable() {
        setVisibility(View.VISIBLE);
    }

    public final void disable() {
        setVisibility(View.GONE);
        // Zeroes all four edges of the stored rectangle.
        mRect.set(new Rect());
        mTop = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // mode 0 outlines the rect, otherwise a horizontal line is drawn at mTop
            if (mMode == 0) {
                canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, strokePaint);
            } else {
                // The bar is strokeWidth (2dp) thick and spans the view's full width.
                canvas.drawRect(0, mTop, getWidth(), mTop + strokeWidth, fillPaint);
            }
        }
    }

    /**
     * Holder with a private constructor and no members. Its only instance is the static companion
     * field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

}
