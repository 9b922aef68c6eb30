package com.dordeno.vivacut.ui.ripple;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A press highlight painted under a view's content: a rounded rectangle of the ripple colour over
 * the view's whole size.
 */
public class RippleEffect {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int roundedCorners;

    public RippleEffect() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        bounds.set(0, 0, w, h);
    }

    public void draw(Canvas canvas) {
        if (paint.getColor() != 0 && !bounds.isEmpty()) {
            canvas.drawRoundRect(bounds, roundedCorners, roundedCorners, paint);
        }
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
    }

    public void setRippleRoundedCorners(int roundedCorners) {
        this.roundedCorners = roundedCorners;
    }
}
