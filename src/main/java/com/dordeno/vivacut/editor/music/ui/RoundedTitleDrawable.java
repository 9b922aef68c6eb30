/*
 * Draws a filled rounded rectangle in a color parsed from a hex string and writes one white title
 * over it, left-aligned, vertically centered and cut to the width by TextEllipsizer. The
 * background paint carries alpha, any caller color filter and an optional tint built from a
 * ColorStateList and mode for the current drawable state. The title paint is separate and none of
 * these touch it. Bounds from the host are copied into a float rect for drawing and an int rect
 * for the outline, optionally shrunk by padding first. A state change restores the parsed color
 * and rebuilds the tint.
 */
package com.dordeno.vivacut.editor.music.ui;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.util.TextEllipsizer;

public class RoundedTitleDrawable extends Drawable {

    /**
     * cos 45° is about 0.7071, so 1 - COS_45 is about 0.293. That is how far, along each axis, the
     * 45° point of a corner arc sits in from the square corner, as a fraction of the radius.
     */
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    /**
     * Built from mTint and mTintMode for the current state. It is null while either of them is
     * null, and then draw applies no tint.
     */
    private PorterDuffColorFilter mTintFilter;
    private ColorStateList mTint;
    /**
     * Set to SRC_IN in the constructor, so a tint given without a mode paints the tint color
     * wherever the background shape is drawn.
     */
    private PorterDuff.Mode mTintMode;
    private float mRadius;
    private final Paint mPaint;

    private float mPadding;
    //是否根据自身所带的属性调整bounds的值
    private boolean mInsetForPadding = false;
    //当圆角值很大的时候，如果不考虑radius的影响的话，那么padding值也会很大，导致圆的示意范围很小，当mInsetForRadius为true时，会根据radius值修正水平和垂直的padding值
    private boolean mInsetForRadius = true;

    /**
     * Kept equal to mBoundsI after updateBounds; draw uses this one and getOutline uses the int
     * copy.
     */
    private final RectF mBoundsF;
    private final Rect mBoundsI;

    private Paint textPaint;
    private final int textStartPadding = (int) DensityUtils.dpToPx(
            AppHolder.getApplication().getApplicationContext(), 4);
    private final int textEndPadding = (int) DensityUtils.dpToPx(
            AppHolder.getApplication().getApplicationContext(), 4);

    /**
     * Added to the vertical center to get the baseline. With font metrics top -20 and bottom 5 it
     * is 20/2 - 5/2 = 7.5, so the glyph box spans centerY - 12.5 to centerY + 12.5.
     */
    private final float textBaselineOffset;

    /**
     * Width of "..." in the title paint, measured once here and handed to TextEllipsizer on every
     * draw.
     */
    private final float ellipsisWidth;

    private String title;
    private int backgroundColor;

    /**
     * Reused from one draw to the next: draw passes it in and stores the builder TextEllipsizer
     * returns.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * 圆角矩阵
     *
     * @param hexColor    color值
     * @param cornerRadio 圆角大小
     * @param title       标题文字
     */
    public RoundedTitleDrawable(String hexColor, float cornerRadio, String title) {
        mTintMode = PorterDuff.Mode.SRC_IN;
        mRadius = cornerRadio;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Must come after mPaint is created because it writes the color into it. Color.parseColor
        // throws IllegalArgumentException for an unrecognised string, so a bad hex value fails
        // construction.
        setColorFromHex(hexColor);
        mBoundsF = new RectF();
        mBoundsI = new Rect();
        this.title = title;
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        // 13sp is converted through the display metrics, so the title size follows the system font
        // scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                AppHolder.getApplication().getApplicationContext().getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        textBaselineOffset = -metrics.top / 2 - metrics.bottom / 2;
        ellipsisWidth = textPaint.measureText("...");
    }

    private void setColorFromHex(String hexColor) {
        backgroundColor = Color.parseColor(hexColor);
        mPaint.setColor(backgroundColor);
    }

    /**
     * invalidateSelf asks the host for a redraw, and the next draw ellipsizes the new title.
     */
    public void setTitle(String title) {
        this.title = title;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean clearColorFilter = false;
        final Paint paint = mPaint;
        // The tint is used only when no caller filter sits on mPaint. It is set just for this draw
        // and removed at the end, so a null filter on the paint keeps meaning that the caller set
        // none.
        if (mTintFilter != null && paint.getColorFilter() == null) {
            paint.setColorFilter(mTintFilter);
            clearColorFilter = true;
        }
        canvas.drawRoundRect(mBoundsF, mRadius, mRadius, paint);
        // With a width of 200px on a density 2.0 screen each padding is 8px, leaving 184px. The
        // value goes negative when the bounds are narrower than both paddings together.
        float availableWidth = mBoundsF.width() - textStartPadding - textEndPadding;
        stringBuilder = TextEllipsizer.ellipsize(stringBuilder, title, availableWidth,
                ellipsisWidth, textPaint);
        canvas.drawText(stringBuilder.toString(), mBoundsF.left + textStartPadding,
                mBoundsF.centerY() + textBaselineOffset, textPaint);
        if (clearColorFilter) {
            paint.setColorFilter(null);
        }
    }

    /**
     * A null argument falls back to the drawable's current bounds.
     */
    private void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        mBoundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);

        mBoundsI.set(bounds);
        // The padding values are rounded up before the int rect is shrunk. The float rect is then
        // copied from it, so both stay identical.
        if (mInsetForPadding) {
            float vInset = calculateVerticalPadding(mPadding, mRadius, mInsetForRadius);
            float hInset = calculateHorizontalPadding(mPadding, mRadius, mInsetForRadius);
            mBoundsI.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
            mBoundsF.set(mBoundsI);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void getOutline(Outline outline) {
        // Uses the same rect and radius as the drawn shape, so shadows and clipping follow it.
        outline.setRoundRect(mBoundsI, mRadius);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the background paint takes the alpha; the title stays opaque white. onStateChange
        // keeps this alpha when it resets the color.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // While a caller filter is set here, draw skips the tint filter.
        mPaint.setColorFilter(cf);
    }


    @Override
    public void setTintList(ColorStateList tint) {
        mTint = tint;
        // The filter is rebuilt from the current state, and the redraw request makes it take
        // effect.
        mTintFilter = createTintFilter(mTint, mTintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(@NonNull PorterDuff.Mode tintMode) {
        mTintMode = tintMode;
        mTintFilter = createTintFilter(mTint, mTintMode);
        invalidateSelf();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // The paint color is reset to the parsed background color, keeping the current alpha.
        // Whenever a tint is set, the filter is rebuilt for the new state, and returning true asks
        // for a redraw.
        final int newColor = (backgroundColor & 0x00FFFFFF) | (mPaint.getAlpha() << 24);
        // With backgroundColor 0xFF336699 and a current alpha of 128, newColor is 0x80336699.
        final boolean colorChanged = newColor != mPaint.getColor();
        if (colorChanged) {
            mPaint.setColor(newColor);
        }
        if (mTint != null && mTintMode != null) {
            mTintFilter = createTintFilter(mTint, mTintMode);
            return true;
        }
        return colorChanged;
    }

    @Override
    public boolean isStateful() {
        return (mTint != null && mTint.isStateful()) || super.isStateful();
    }

    private PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint != null && tintMode != null) {
            // Color for the current drawable state, or transparent when the list has no entry for
            // that state.
            final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(color, tintMode);
        }
        return null;
    }

    private float calculateVerticalPadding(float padding, float radius, boolean insetForRadius) {
        if (insetForRadius) {
            // With padding 4 and radius 10 this gives 6 + 2.93 = 8.93, which updateBounds rounds
            // up to 9. Vertical padding is scaled by 1.5, horizontal padding is not.
            return (float) (padding * 1.5f + (1 - COS_45) * radius);
        } else {
            return padding * 1.5f;
        }
    }

    private float calculateHorizontalPadding(float padding, float radius, boolean insetForRadius) {
        if (insetForRadius) {
            // With padding 4 and radius 10 this gives 4 + 2.93 = 6.93, which is rounded up to 7.
            return (float) (padding + (1 - COS_45) * radius);
        } else {
            return padding;
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels uncovered and alpha can
        // be lowered.
        return PixelFormat.TRANSLUCENT;
    }

}
