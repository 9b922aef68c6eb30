/*
 * Paints two filled handles of handleWidth at the left and right edges, each rounded only on its
 * outer corners, then three vertical ticks inside each. Drawing uses the view's own 0..getWidth()
 * space, while onLayout records each handle's bounds from the layout coordinates into rects that
 * callers read through the two getters. The paths and the tick rectangle are reset and refilled on
 * every draw.
 */
package com.dordeno.vivacut.editor.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;

/**
 * 左右两侧的手柄
 */
public final class HandleView extends View {

    /**
     * Shared by all six ticks; each loop iteration overwrites all four edges before drawing.
     */
    private final RectF tickRect;

    private final float tickWidth;
    private final float tickHeight;
    private final float tickSpacing;
    private final float tickOffset;
    private final float tickTop;

    private final Paint tickPaint;

    private final float handleWidth;

    private final float radius;

    private final Paint handlePaint;

    /**
     * Set only in onLayout and read only through the getters; drawing does not use these rects.
     */
    private final RectF leftHandleRect;
    private final Path leftHandlePath;

    private final RectF rightHandleRect;
    private final Path rightHandlePath;

    public RectF getLeftHandleRectF() {
        return leftHandleRect;
    }

    public RectF getRightHandleRectF() {
        return rightHandleRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            return;
        }

        drawHandles(canvas);
        // Ticks are drawn second so they paint over the handle fill.
        drawTicks(canvas);
    }

    private void drawHandles(Canvas canvas) {
        leftHandlePath.reset();
        // The radii array holds x/y pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the left corners are rounded.
        leftHandlePath.addRoundRect(0, 0, handleWidth,
                getHeight(), new float[]{radius, radius, 0, 0,
                        0, 0, radius, radius}, Path.Direction.CW);
        canvas.drawPath(leftHandlePath, handlePaint);


        rightHandlePath.reset();
        // Here only the top-right and bottom-right corners are rounded, mirroring the left handle.
        rightHandlePath.addRoundRect(getWidth() - handleWidth, 0,
                getWidth(),
                getHeight(), new float[]{0, 0, radius,
                        radius, radius, radius, 0, 0}, Path.Direction.CW);
        canvas.drawPath(rightHandlePath, handlePaint);
    }

    private void drawTicks(Canvas canvas) {
        final float viewWidth = getWidth();
        final float leftTicksStart = tickOffset;
        final float leftTicksEnd = leftTicksStart + tickWidth;
        // Ticks repeat every tickWidth plus tickSpacing, about 3 dp: left edges at 4, 7 and 10 dp,
        // with the last ending at 11.5 dp inside the 16 dp handle.
        for (int i = 0; i < 3; i++) {
            tickRect.left = i * (tickWidth + tickSpacing) + leftTicksStart;
            tickRect.right = i * (tickWidth + tickSpacing) + leftTicksEnd;
            tickRect.top = tickTop;
            tickRect.bottom = tickTop + tickHeight;
            canvas.drawRect(tickRect, tickPaint);
        }

        // Same pattern, offset from the right handle's left edge, so with view width W the ticks
        // start at about W - 16 + 4 dp.
        final float rightTicksStart = viewWidth - handleWidth + tickOffset;
        final float rightTicksEnd = rightTicksStart + tickWidth;
        for (int i = 0; i < 3; i++) {
            tickRect.left = i * (tickWidth + tickSpacing) + rightTicksStart;
            tickRect.right = i * (tickWidth + tickSpacing) + rightTicksEnd;
            tickRect.top = tickTop;
            tickRect.bottom = tickTop + tickHeight;
            canvas.drawRect(tickRect, tickPaint);
        }
    }

    public HandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tickRect = new RectF();
        tickWidth = DimenUtils.dpToPixelFloat(1.5f);
        tickHeight = DimenUtils.dpToPixelFloat(8);
        tickSpacing = DimenUtils.dpToPixelFloat(1.5f);
        tickOffset = DimenUtils.dpToPixelFloat(4);
        // A fixed distance from the top, independent of the view height.
        tickTop = DimenUtils.dpToPixelFloat(22.0f);

        radius = DimenUtils.dpToPixel(2);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF906625);
        tickPaint = paint;

        handleWidth = DimenUtils.dpToPixel(16);

        Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(0xFFE7AA42);
        this.handlePaint = handlePaint;

        leftHandleRect = new RectF();
        leftHandlePath = new Path();

        rightHandleRect = new RectF();
        rightHandlePath = new Path();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // onLayout receives coordinates relative to the parent, so these rects are in the parent's
        // space, offset by left and top from where drawHandles paints.
        leftHandleRect.set(left, top, left + handleWidth, bottom);
        rightHandleRect.set(right - handleWidth, top, right, bottom);
    }
}
