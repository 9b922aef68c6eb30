/*
 * Draws the outline of a rectangle, shifted, rotated and scaled about the rectangle's centre.
 * Callers pass new values to updateTransform, which replaces only the non-null ones and requests a
 * redraw. onDraw then applies the stored values to the canvas.
 */
package com.dordeno.vivacut.editor.widget.transform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class RectView extends View {
    private final Paint paint;
    private RectF rect;
    private float rotate;
    private float scale = 1.0F;
    private float translateX;
    private float translateY;

    public RectView(Context context) {
        // Mask 6 sets bits 2 and 4, so attributeSet becomes null and defStyleAttr becomes 0.
        this(context, null, 0, 6, null);
    }

    public RectView(Context context, AttributeSet attributeSet) {
        // Mask 4 resets only defStyleAttr to 0.
        this(context, attributeSet, 0, 4, null);
    }

    public RectView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-857232830);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DimenUtils.dpToPx(2.0F));
        Unit unit = Unit.INSTANCE;
        this.paint = paint;
        this.rect = new RectF();
    }

    // Bits set in mask select the arguments that fall back to their defaults.
    public RectView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Each mask bit from 1 to 16 nulls one argument, in order from rect to scale, so that argument
     * keeps its current value.
     */
    public static void updateTransform$default(RectView rectView, RectF rect, Float translateX, Float translateY, Float rotate, Float scale, int mask, Object handler) {
        if ((mask & 1) != 0) {
            rect = (RectF) null;
        }
        if ((mask & 2) != 0) {
            translateX = (Float) null;
        }
        if ((mask & 4) != 0) {
            translateY = (Float) null;
        }
        if ((mask & 8) != 0) {
            rotate = (Float) null;
        }
        if ((mask & 16) != 0) {
            scale = (Float) null;
        }
        rectView.updateTransform(rect, translateX, translateY, rotate, scale);
    }

    public final void setRect(RectF rect) {
        // Mask 30 is 2+4+8+16, which nulls translation, rotation and scale, so only the rect
        // changes.
        updateTransform$default(this, rect, null, null, null, null, 30, null);
    }

    /**
     * Any null argument leaves its field unchanged. invalidate runs even when every argument is
     * null.
     */
    public final void updateTransform(RectF rect, Float translateX, Float translateY, Float rotate, Float scale) {
        if (rect != null) {
            // Stores the caller's object itself, so later changes to it appear at the next draw.
            this.rect = rect;
        }
        if (translateX != null) {
            this.translateX = translateX.floatValue();
        }
        if (translateY != null) {
            this.translateY = translateY.floatValue();
        }
        if (rotate != null) {
            this.rotate = rotate.floatValue();
        }
        if (scale != null) {
            this.scale = scale.floatValue();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            canvas.save();
            // Canvas calls apply to the drawing in reverse order, so the rect is scaled, then
            // rotated about its centre, then shifted by the translation.
            canvas.translate(this.translateX, this.translateY);
            canvas.rotate(this.rotate, this.rect.centerX(), this.rect.centerY());
            // The scale field starts at 1, so a rect set alone shows at its own size.
            canvas.scale(this.scale, this.scale, this.rect.centerX(), this.rect.centerY());
            canvas.drawRect(this.rect, this.paint);
            // Pairs with save, so these transforms do not carry over to later drawing on this
            // canvas.
            canvas.restore();
        }
    }
}
