/*
 * Draws a colored block sized from a ColoredRange's length and a fixed height, adding a white
 * outline only while focused. Paints are built once in the constructor. onSizeChanged computes
 * both rectangles from the view size and onDraw paints them, so nothing shows until a size has
 * been assigned. setVisible and setFocused request a redraw only when the value changes.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public class FocusRectPlug extends BasePlugView {

    private int color;
    private ColoredRange bean;
    private Paint fillPaint;
    private Paint strokePaint;
    private RectF fillRect;
    private RectF strokeRect;
    private boolean focused;

    /**
     * Field initializers run after the base constructor returns, so getContext() is usable here.
     * Both values are also set before init() reads strokeWidth.
     */
    protected float strokeWidth = DensityUtils.dpToPx(getContext(), 2);
    protected float verticalPadding = DensityUtils.dpToPx(getContext(), 2);
    private boolean visible;

    private float viewHeight;

    public FocusRectPlug(Context context, ColoredRange bean, int color, float viewHeight,
                         ViewResourceProvider timelineImpl, boolean visible) {
        super(context, timelineImpl);
        this.bean = bean;
        this.color = color;
        this.viewHeight = viewHeight;
        this.visible = visible;
        init();
    }

    private void init() {
        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillRect = new RectF();
        strokeRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!visible) return;

        // A focused block draws fully opaque. An unfocused one uses alpha 0xcc out of 0xff.
        fillPaint.setAlpha(focused ? 0xff : 0xcc);
        canvas.drawRect(fillRect, fillPaint);

        if (focused) {
            canvas.drawRect(strokeRect, strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fillRect.set(0, verticalPadding, w, h - verticalPadding);
        // A stroke is centered on its path, so this rectangle is inset by half the stroke width to
        // keep the outline inside fillRect. With w=100, h=60, padding 4 and stroke 4, fillRect is
        // 0,4,100,56 and strokeRect is 2,6,98,54.
        strokeRect.set(strokeWidth / 2, strokeWidth / 2 + verticalPadding, w - strokeWidth / 2, h - verticalPadding - strokeWidth / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected float calcHopeWidth() {
        // Width is the range length divided by the current time scale: length 3000 at scale 10
        // gives 300.
        return bean.length / timeScale;
    }

    @Override
    protected float calcHopeHeight() {
        return viewHeight;
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible) return;
        this.visible = visible;
        invalidate();
    }

    public void setFocused(boolean focused) {
        if (this.focused == focused) return;
        this.focused = focused;
        invalidate();
    }

    /**
     * Unlike setFocused, this stores the flag without requesting a redraw, so the change shows on
     * the next draw.
     */
    public void setFocus(boolean focused) {
        this.focused = focused;
    }
}
