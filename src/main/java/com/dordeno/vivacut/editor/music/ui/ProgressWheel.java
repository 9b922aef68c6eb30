/*
 * Draws a download ring: setProgress clamps the percentage and asks for a redraw, and onDraw
 * paints a faint full circle and then a coloured arc for the done part.
 */
package com.dordeno.vivacut.editor.music.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress of a music list item: a ring with the done part (0..100) drawn over it.
 */
public class ProgressWheel extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke is 2 dp in pixels, e.g. density 3 gives 6 px.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#4DFFFFFF"));
        donePaint.setStyle(Paint.Style.STROKE);
        donePaint.setStrokeWidth(stroke);
        donePaint.setColor(Color.parseColor("#FF9CFFBA"));
    }

    /**
     * percent is clamped to 0..100.
     */
    public void setProgress(int percent) {
        // Example: 150 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by the full width keeps it inside the
        // view.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Starts at the top (-90 degrees) and runs clockwise; 25 percent sweeps 360 * 25 / 100 =
        // 90 degrees.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, donePaint);
    }
}
