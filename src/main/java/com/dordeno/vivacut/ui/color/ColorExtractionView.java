/*
 * Overlay that draws a color-picker marker at a point: a pin outline filled with the picked color
 * above a small crosshair on the point itself. showAt sets the fill color and the point, turns
 * drawing on, and requests a redraw; nothing is drawn until canDraw is true. Touch moves and
 * releases update the stored point and report it to the listener, moving true while dragging and
 * false on lift. Touch handling does not call invalidate, so the marker is redrawn only by showAt
 * or another invalidation.
 */
package com.dordeno.vivacut.ui.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ColorExtractionView extends View {
    /**
     * White 2dp stroke for the pin outline and crosshair; fillPaint gets its color from showAt.
     */
    private Paint mPaint = new Paint();
    private Paint fillPaint = new Paint();
    private boolean canDraw;
    /**
     * Paths for the V-shaped lower part of the pin; path is stroked and fillPath is filled.
     */
    private Path path = new Path();
    private Path fillPath = new Path();
    /**
     * Point in view pixels that onDraw moves the canvas origin to; the pin tip sits just above it.
     */
    private int touchX;
    private int touchY;
    private OnChromaMoveListener onChromaMoveListener;

    public interface OnChromaMoveListener {
        /**
         * Coordinates are view pixels truncated to int; moving is true for drag events and false
         * when the finger lifts.
         */
        public void onChromaMove(int x, int y, boolean moving);
    }

    /**
     * Pin head radius; at 30dp the head's center is 60dp above the touch point.
     */
    private int radius = DimenUtils.dpToPixel(30.0F);

    public ColorExtractionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorExtractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DimenUtils.dpToPixel(2.0F));

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public final OnChromaMoveListener getOnChromaMoveListener() {
        return onChromaMoveListener;
    }

    public final void setOnChromaMoveListener(OnChromaMoveListener listener) {
        this.onChromaMoveListener = listener;
    }

    public final boolean getCanDraw() {
        return canDraw;
    }

    public final void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // ACTION_DOWN only needs to be consumed; returning true for every action keeps the
        // gesture's later MOVE and UP events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (this.onChromaMoveListener != null) {
                    this.onChromaMoveListener.onChromaMove(touchX, touchY, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (this.onChromaMoveListener != null) {
                    this.onChromaMoveListener.onChromaMove(touchX, touchY, false);
                }
                break;
        }

        return true;
    }

    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so wrap_content takes all the space offered.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Draws a pin-shaped marker above the touch point, filled with the picked color,
     * and a small crosshair at the touch point itself.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (!this.canDraw) {
            return;
        }

        // Makes the touch point the origin, so every shape below is placed relative to it.
        canvas.translate((float) this.touchX, (float) this.touchY);
        // The bounds are a circle of radius r centered at (0, -2r); starting at -225 degrees and
        // sweeping 270 clockwise leaves a 90 degree gap facing down, between angles 45 and 135.
        canvas.drawArc(
                (float) -this.radius,
                (float) -(3 * this.radius),
                (float) this.radius,
                (float) (-this.radius),
                -225.0F,
                270.0F,
                false,
                this.mPaint);

        // Starts at the arc's right end (r/√2, r/√2 - 2r), runs to the tip (0, -r/2), then to the
        // left end, closing the pin; with r = 30dp, the tip is 15dp above the touch point.
        this.path.moveTo((float) ((double) this.radius / Math.sqrt(2.0)),
                (float) ((double) this.radius / Math.sqrt(2.0) - (double) (2 * this.radius)));
        this.path.lineTo(0.0F, (float) (-this.radius * 1) / 2);
        canvas.drawPath(this.path, this.mPaint);
        this.path.lineTo(
                (float) (-(this.radius / Math.sqrt(2.0))),
                (float) ((double) this.radius / Math.sqrt(2.0) - (double) (2 * this.radius)));
        canvas.drawPath(this.path, this.mPaint);

        // Filling the open arc fills the circle segment between its ends; the filled V below fills
        // the triangle down to the tip. Drawn after the outline, the fill covers the stroke's
        // inner half.
        canvas.drawArc(
                (float) -this.radius,
                (float) -(3 * this.radius),
                (float) this.radius,
                (float) (-this.radius),
                -225.0F,
                270.0F,
                false,
                this.fillPaint);
        this.fillPath.moveTo(
                (float) ((double) this.radius / Math.sqrt(2.0)),
                (float) ((double) this.radius / Math.sqrt(2.0) - (double) (2 * this.radius)));
        this.fillPath.lineTo(0.0F, (float) (-this.radius * 1) / 2);
        canvas.drawPath(this.fillPath, this.fillPaint);
        this.fillPath.lineTo(
                (float) (-(this.radius / Math.sqrt(2.0))),
                (float) ((double) this.radius / Math.sqrt(2.0) - (double) (2 * this.radius)));
        canvas.drawPath(this.fillPath, this.fillPaint);

        // An 8dp square centered on the touch point, plus four 2dp dots 8dp out on each axis,
        // forming the crosshair.
        canvas.drawRect(
                -DimenUtils.dpToPixel(4.0F),
                -DimenUtils.dpToPixel(4.0F),
                DimenUtils.dpToPixel(4.0F),
                DimenUtils.dpToPixel(4.0F),
                this.mPaint);
        canvas.drawPoint(0.0F, DimenUtils.dpToPixel(8.0F), this.mPaint);
        canvas.drawPoint(DimenUtils.dpToPixel(8.0F), 0.0F, this.mPaint);
        canvas.drawPoint(DimenUtils.dpToPixel(-8.0F), 0.0F, this.mPaint);
        canvas.drawPoint(0.0F, DimenUtils.dpToPixel(-8.0F), this.mPaint);
    }

    public final void showAt(int clickColor, int x, int y) {
        // Only the fill takes the picked color; the outline stays white.
        this.fillPaint.setColor(clickColor);
        this.canDraw = true;
        this.touchX = x;
        this.touchY = y;
        this.invalidate();
    }
}
