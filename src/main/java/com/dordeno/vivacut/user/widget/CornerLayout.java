/*
 * RelativeLayout that clips itself and its children to a rounded rectangle by drawing into an
 * offscreen layer masked with SRC_IN.
 */
package com.dordeno.vivacut.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可设置圆角的布局，支持抗锯齿
 */
public class CornerLayout extends RelativeLayout {
    private final RectF cornerBounds = new RectF();
    private float cornerRadius = 10.0f;
    private final Paint maskPaint = new Paint();
    private final Paint backgroundPaint = new Paint();

    public CornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);

        // ViewGroups skip draw() by default, so clearing willNotDraw makes the overridden draw
        // run; when a background exists, the view draws anyway.
        if (getBackground() == null) {
            setWillNotDraw(false);
        }
    }

    public void setCorner(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = getWidth();
        int h = getHeight();
        // The bounds follow the laid-out size; before the first layout they are empty.
        cornerBounds.set(0, 0, width, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // The outer layer gets a white rounded rect that serves only as the shape, and the inner
        // layer collects the normal drawing. The first restore composites it with SRC_IN, keeping
        // content only where the rect is opaque. For example, a radius of 20 on a 200x100 view
        // trims 20-pixel arcs off each corner.
        canvas.saveLayer(cornerBounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(cornerBounds, cornerRadius, cornerRadius, backgroundPaint);
        canvas.saveLayer(cornerBounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }
}
