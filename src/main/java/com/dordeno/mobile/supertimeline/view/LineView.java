/*
 * Draws a thin vertical line down the horizontal centre of the view, with a wider translucent
 * shadow strip behind it, but only while sortingValue is zero. Changing sortingValue triggers a
 * redraw, so callers can hide or show the line by setting it.
 */
package com.dordeno.mobile.supertimeline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.util.DensityUtils;

/**
 * 中间只是线view
 */
public final class LineView extends View {
    private final Paint paint = new Paint();
    /**
     * Converted from dp once per instance. Field initializers run after the View super constructor
     * returns, so getContext() is already available here.
     */
    private final float lineWidth = DensityUtils.dpToPx(getContext(), 2.0F);              //线的宽度
    private final RectF lineRect = new RectF();

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.secondary_color));
        paint.setStrokeWidth(lineWidth);

        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0x4D15181F);
        shadowPaint.setStrokeWidth(lineWidth);
    }

    private float sortingValue;

    public float getSortingValue() {
        return sortingValue;
    }

    /**
     * Any non-zero value hides both strips on the next draw.
     */
    public void setSortingValue(float sortingValue) {
        this.sortingValue = sortingValue;
        invalidate();
    }

    /**
     * Field initializers run before the constructor body, even though this one is declared after
     * it, so the shadowPaint setup in the constructor sees a non-null Paint.
     */
    private final Paint shadowPaint = new Paint();
    private final float shadowWidth = DensityUtils.dpToPx(getContext(), 3.0F);              //影线的宽度
    private final RectF shadowRect = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        // getScrollX() is added so the strip stays centred in the visible area when the view's
        // content is scrolled. Example: width 100 px, no scroll and lineWidth 4 px give left 48
        // and right 52.
        lineRect.left = getWidth() / 2.0F + getScrollX() - lineWidth / 2;
        lineRect.top = 0;
        lineRect.right = getWidth() / 2.0F + getScrollX() + lineWidth / 2;
        lineRect.bottom = getHeight();

        shadowRect.left = getWidth() / 2.0F + getScrollX() - shadowWidth / 2;
        shadowRect.top = 0;
        shadowRect.right = getWidth() / 2.0F + getScrollX() + shadowWidth / 2;
        shadowRect.bottom = getHeight();

        // The shadow is drawn first so the narrower line sits on top of it.
        if (sortingValue == 0) {
            canvas.drawRoundRect(shadowRect, 0, 0, shadowPaint);
            canvas.drawRoundRect(lineRect, 0, 0, paint);
        }
    }
}
