/*
 * Draws a vertical line of lineWidth at x position start over a band lineMargin wider on each
 * side, both spanning the full height. setStart clamps the position and triggers a redraw; onDraw
 * rebuilds lineRect as the band each time.
 */
package com.dordeno.vivacut.editor.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;

/**
 * 时间轴上的竖线
 */
public final class LineView extends View {

    private final RectF lineRect = new RectF();
    private final int lineWidth = DimenUtils.dpToPixel(2);

    private final int lineMargin = DimenUtils.dpToPixel(1);
    private float start;

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        // Compared against the stored, already clamped value.
        if (this.start == start) {
            return;
        }
        this.start = Math.max(Math.min(start, getWidth() - lineWidth - lineMargin), 0);
        invalidate();
    }

    public RectF getLineRect() {
        return lineRect;
    }

    private final Paint mPaint;

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One paint draws both rectangles, so its colour is set before each.
        mPaint.setColor(0x4D15181F);
        // At start 0 the band begins at -lineMargin, partly left of the view.
        lineRect.set(start - lineMargin, 0, start + lineWidth + lineMargin, getHeight());
        if (canvas != null) {
            canvas.drawRect(lineRect, mPaint);
        }
        mPaint.setColor(0xFFFFFFFF);
        if (canvas != null) {
            canvas.drawRect(start, 0, start + lineWidth, getHeight(), mPaint);
        }
    }
}
