/*
 * Draws a rounded rectangle outline along the view's bounds, with stroke width and corner radius
 * both 2 dp.
 */
package com.dordeno.vivacut.editor.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;

/**
 * 圆角描边矩形
 */
public final class RectView extends View {

    private final Paint mPaint;
    private final float strokeWidth = DimenUtils.dpToPixel(2);

    private final float radius = DimenUtils.dpToPixel(2);

    public RectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFE7AA42);
        paint.setStrokeWidth(strokeWidth);

        mPaint = paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            return;
        }

        // A stroke is centred on its path, so insetting the path by half the stroke keeps the
        // whole line inside the bounds; a 6 px stroke is inset 3 px and covers 0..6 px from each
        // edge.
        canvas.drawRoundRect(strokeWidth / 2, strokeWidth / 2,
                getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2, radius, radius, mPaint);
    }
}
