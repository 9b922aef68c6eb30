/*
 * Draws a square color swatch. Depending on its state it paints centered background and foreground
 * drawables, a circle of the chosen color, or a flat color or vertical gradient fill whose corners
 * are rounded by radiusDirection bits. While enabled and selected it then adds a two-band border
 * in the outer and inner border colors. Most setters only store a value and invalidate, and draw()
 * reads all of that shared state each frame. draw() paints the fill, then the border, then lets
 * View draw its own layers, so the focus selector set in init ends up on top.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.ui.R;

public class ColorStatusItem extends View {

    /**
     * Fallback side length in pixels, computed once when the class loads. onMeasure caps an
     * AT_MOST size to it, and setGradient uses it as the width before the first measure.
     */
    private static final int DEFAULT_SIZE = DensityUtils.dipToPx(36.0f);

    // 0 无圆角，非0 radius生效
    private int radiusDirection = 0x0;

    private int inBorderColor;

    private int outBorderColor;

    /**
     * Border widths are whole pixels read with getDimensionPixelSize, 1.5dp each by default. In
     * every border shape the inner-color band lies just inside the outer-color band.
     */
    private float inBorderWidth;

    private float outBorderWidth;

    /**
     * Reused 8-entry array of x/y radius pairs for Path.addRoundRect, in the order top-left,
     * top-right, bottom-right, bottom-left. It is allocated on the first partial-corner border.
     */
    private float[] cornerRadii;

    /**
     * Corner radius in pixels for the fill and the ring border; the partial-corner border uses
     * half of it. Zero or less turns rounding off in both drawBackground and drawSelectionBorder.
     */
    private float radius;

    /**
     * Cached paths for the partial-corner border, rebuilt on every such draw. Both trace the same
     * outline and differ only in the stroke applied to them later.
     */
    private Path innerPath;

    private Path outerPath;

    /**
     * Flat fill color, and the circle color when ignoreColor is false; the initial 0 is a fully
     * transparent color.
     */
    private int selectedColor = 0;

    /**
     * Non-null marks gradient mode. setSelectedColor sets it to null, so the flat color wins even
     * though the built gradient object is still held.
     */
    private int[] gradientColors;

    private float[] gradientPositions;

    /**
     * Fill paint shared by the flat color, the gradient shader and the circle. Each drawing branch
     * sets its own shader before filling, so nothing carries over between modes.
     */
    private Paint paint;

    /**
     * Stroke paint reused by every border routine; each one resets style, width and color before
     * drawing.
     */
    private Paint borderPaint;

    private LinearGradient gradient;

    /**
     * Drawables drawn centered by drawDrawable. They are separate from View's own foreground,
     * which init sets to the focus selector.
     */
    private Drawable backgroundDrawable;

    private Drawable foregroundDrawable;

    /**
     * Gates the selection border together with View.isSelected(). This is not View's enabled
     * state, and setEnable never calls setEnabled.
     */
    private boolean enable;

    /**
     * When true (the default), a foreground drawable replaces the color fill. When false and a
     * background drawable was drawn, a selectedColor circle replaces the foreground drawable.
     */
    private boolean ignoreColor = true;

    /**
     * Only attribute-based constructors exist, so the view is built by layout inflation or with an
     * explicit AttributeSet; both run the same init.
     */
    public ColorStatusItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorStatusItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes missing from XML fall back to the defaults given here. The TypedArray is
        // recycled right after the last lookup and must not be read after that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorStatusItem);
        inBorderColor = typedArray
                .getColor(R.styleable.ColorStatusItem_inBorderColor, getResources().getColor(R.color.color_181818));
        outBorderColor = typedArray
                .getColor(R.styleable.ColorStatusItem_outBorderColor, getResources().getColor(R.color.white));
        inBorderWidth = typedArray.getDimensionPixelSize(R.styleable.ColorStatusItem_inBorderWidth,
                DensityUtils.dipToPx(1.5f));
        outBorderWidth = typedArray.getDimensionPixelSize(R.styleable.ColorStatusItem_outBorderWidth,
                DensityUtils.dipToPx(1.5f));
        radius = typedArray.getDimensionPixelSize(R.styleable.ColorStatusItem_radius, DensityUtils.dipToPx(3.0f));
        radiusDirection = typedArray.getInt(R.styleable.ColorStatusItem_radiusDirection, 0x0);
        backgroundDrawable = typedArray.getDrawable(R.styleable.ColorStatusItem_backgroud);
        foregroundDrawable = typedArray.getDrawable(R.styleable.ColorStatusItem_foreground);
        typedArray.recycle();
        // Paints must exist before the first draw, because the drawing code uses them without null
        // checks.
        ensurePaints();

        // View.setForeground exists only from API 23, so older devices get no focus selector drawn
        // over the swatch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setForeground(getResources().getDrawable(R.drawable.selector_common_focus_bg));
        }
    }

    /**
     * Keeps the framework size unless either side is AT_MOST. In that case the view becomes a
     * square no larger than DEFAULT_SIZE or the smaller non-zero side. Example: AT_MOST 100 by 20
     * px gives min(DEFAULT_SIZE, 20). A height of 0 falls back to the width, so 100 by 0 gives
     * min(DEFAULT_SIZE, 100).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int targetSize = DEFAULT_SIZE;
            if (width > height) {
                targetSize = Math.min(targetSize, height == 0 ? width : height);
            } else {
                targetSize = Math.min(targetSize, width == 0 ? height : width);
            }
            setMeasuredDimension(targetSize, targetSize);
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        invalidate();
    }

    public void setBackgroudDrawable(Drawable backgroud) {
        this.backgroundDrawable = backgroud;
        invalidate();
    }

    public void setForegroundDrawable(Drawable foreground) {
        this.foregroundDrawable = foreground;
        invalidate();
    }

    /**
     * Builds a vertical CLAMP gradient from y=0 down to the measured height, or down to the given
     * height if the view is not measured yet. The width only places the vertical line at the
     * center. The gradient keeps the height known at this call.
     */
    public void setGradient(int[] gradientColors, float[] gradientPositions, int height) {
        this.gradientColors = gradientColors;
        // Cleared first so that a list of fewer than two colors leaves no older gradient in use,
        // and drawBackground falls back to selectedColor.
        gradient = null;
        if (gradientColors.length >= 2) {
            this.gradientPositions = gradientPositions;
            int h = getMeasuredHeight() == 0 ? height : getMeasuredHeight();
            int w = getMeasuredWidth() == 0 ? DEFAULT_SIZE : getMeasuredWidth();
            gradient = new LinearGradient(w / 2f, 0, w / 2f, h, gradientColors, gradientPositions,
                    Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }

        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        this.gradientColors = null;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setRadiusDirection(int radiusDirection) {
        this.radiusDirection = radiusDirection;
        invalidate();
    }

    /**
     * The custom fill and border are drawn before super.draw, so View's foreground (the focus
     * selector) is painted over them.
     */
    @Override
    public void draw(Canvas canvas) {
        drawBackground(canvas);
        drawSelectionBorder(canvas);
        super.draw(canvas);
    }

    /**
     * Creates each paint only once. Both start as anti-aliased fills, and the border routines
     * switch borderPaint to stroke themselves.
     */
    private void ensurePaints() {
        if (null == paint) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
        }

        if (null == borderPaint) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Centers the drawable at its intrinsic size, or at the full view size when it reports none,
     * and draws it only if it fits. Example: a 40x40 px drawable in a 36x36 px view gives left =
     * -2, so nothing is drawn and false is returned, letting drawBackground try its next branch. A
     * null drawable also returns false.
     */
    private boolean drawDrawable(Canvas canvas, Drawable drawable) {
        if (drawable != null) {
            int height = drawable.getIntrinsicHeight();
            int width = drawable.getIntrinsicWidth();
            if (height <= 0 || width <= 0) {
                height = this.getHeight();
                width = this.getWidth();
            }
            int left = (this.getWidth() - width) / 2;
            int top = (this.getHeight() - height) / 2;
            if (left >= 0 && top >= 0) {
                drawable.setBounds(left, top, left + width, top + height);
                drawable.draw(canvas);
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one outcome: the background drawable plus a foreground or circle, the foreground
     * drawable alone when ignoreColor is true, or a color fill. radiusDirection is a bit set. 0x1
     * with 0x4, or 0x2 with 0x8, rounds every corner. Otherwise bits are checked in the order 0x1,
     * 0x4, 0x2: 0x1 rounds the left side (the right side in RTL), 0x4 the right side (the left
     * side in RTL), 0x2 the top, and any other non-zero value the bottom.
     */
    private void drawBackground(Canvas canvas) {
        if (drawDrawable(canvas, backgroundDrawable)) {
            if (!this.ignoreColor && foregroundDrawable != null) {
                int height = foregroundDrawable.getIntrinsicHeight();
                int width = foregroundDrawable.getIntrinsicWidth();
                // A foreground with no intrinsic size leaves only the background drawable showing,
                // with no circle.
                if (height <= 0 || width <= 0) {
                    return;
                }
                // circle sized to the foreground drawable, filled with the selected color
                int drawSize = height > width ? width / 2 : height / 2;

                paint.setColor(selectedColor);
                // The shader must be cleared here, or a gradient left on the paint by setGradient
                // would fill the circle instead of selectedColor.
                paint.setShader(null);
                canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, drawSize, paint);
            } else {
                drawDrawable(canvas, foregroundDrawable);
            }
        } else if (this.ignoreColor && foregroundDrawable != null) {
            drawDrawable(canvas, foregroundDrawable);
        } else {
            // Gradient mode needs both a color array and a built gradient. After setGradient with
            // fewer than two colors, gradient is null and this falls to the flat color.
            if (null != gradientColors && null != gradient) {
                paint.setShader(gradient);
            } else {
                paint.setColor(selectedColor);
                paint.setShader(null);
                paint.setStyle(Paint.Style.FILL);
            }

            if (radiusDirection == 0x0 || radius <= 0) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                return;
            }

            if (((radiusDirection & 0x1) == 0x1 && (radiusDirection & 0x4) == 0x4)
                    || ((radiusDirection & 0x2) == 0x2 && (radiusDirection & 0x8) == 0x8)) {
                canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
                return;
            }

            // A rounded rectangle is drawn first, then a plain rectangle over the side that must
            // stay square. Example in LTR with radius 9 px: the rect spanning x 9 to width covers
            // the right corners, leaving only the left ones round.
            if ((radiusDirection & 0x1) == 0x1) {
                if (RtlUtils.isRtl()) {
                    canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
                    canvas.drawRect(0, 0, getWidth() - radius, getHeight(), paint);
                } else {
                    canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
                    canvas.drawRect(radius, 0, getWidth(), getHeight(), paint);
                }
                return;
            }

            // 0x4 mirrors 0x1. In LTR the rect ending at width - radius squares the left corners,
            // leaving the right ones round.
            if ((radiusDirection & 0x4) == 0x4) {
                if (RtlUtils.isRtl()) {
                    canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
                    canvas.drawRect(radius, 0, getWidth(), getHeight(), paint);
                } else {
                    canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
                    canvas.drawRect(0, 0, getWidth() - radius, getHeight(), paint);
                }
                return;
            }

            // The rect starting at y=radius covers the bottom corners, keeping the top ones round.
            if ((radiusDirection & 0x2) == 0x2) {
                canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
                canvas.drawRect(0, radius, getWidth(), getHeight(), paint);
                return;
            }

            // Any remaining non-zero value rounds the bottom, because the rect ending at height -
            // radius covers the top corners.
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
            canvas.drawRect(0, 0, getWidth(), getHeight() - radius, paint);
        }
    }

    /**
     * Strokes two nested rounded rectangles with the full radius. The inner one is inset a further
     * (out + in) / 2, so its band starts where the outer band ends. Example with both widths 1.5
     * px and left = 0.75: the outer band spans 0 to 1.5 px. The inner rect edge sits at 2.25, so
     * its band spans 1.5 to 3.0 px.
     */
    private void drawRingBorder(Canvas canvas, float left, float top, float right, float bottom) {

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(outBorderWidth);
        borderPaint.setColor(outBorderColor);
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, borderPaint); //画外部边界
        borderPaint.setStrokeWidth(inBorderWidth); //画内部边界
        borderPaint.setColor(inBorderColor);
        float sum = (outBorderWidth + inBorderWidth) / 2f;
        canvas.drawRoundRect(left + sum, top + sum, right - sum, bottom - sum, radius, radius, borderPaint);
    }

    /**
     * Same two adjacent bands as drawRingBorder, with square corners. With 1.5 px widths the outer
     * band covers 0 to 1.5 px and the inner band covers 1.5 to 3.0 px from each edge.
     */
    private void drawSquareBorder(Canvas canvas) {
        // 画外部边界
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(outBorderWidth);
        borderPaint.setColor(outBorderColor);
        float outerRectLeft = outBorderWidth / 2;
        float outerRectRight = getWidth() - outBorderWidth / 2;
        float outerRectTop = outBorderWidth / 2;
        float outerRectBottom = getHeight() - outBorderWidth / 2;
        canvas.drawRect(outerRectLeft, outerRectTop, outerRectRight, outerRectBottom, borderPaint);
        // 画内部边界
        borderPaint.setStrokeWidth(inBorderWidth);
        borderPaint.setColor(inBorderColor);
        float innerRectLeft = outBorderWidth + inBorderWidth / 2;
        float innerRectRight = getWidth() - innerRectLeft;
        float innerRectTop = innerRectLeft;
        float innerRectBottom = getHeight() - innerRectLeft;
        canvas.drawRect(innerRectLeft, innerRectTop, innerRectRight, innerRectBottom, borderPaint);
    }

    /**
     * The paths are created only on the first call. Every call rebuilds them from the given bounds
     * and radii.
     */
    private void buildCornerPaths(float left, float top, float right, float bottom, float[] radii) {
        if (null == outerPath) {
            outerPath = new Path();
        }
        outerPath.reset();
        outerPath.addRoundRect(left, top, right, bottom, radii, Path.Direction.CW);
        if (null == innerPath) {
            innerPath = new Path();
        }
        innerPath.reset();
        innerPath.addRoundRect(left, top, right, bottom, radii, Path.Direction.CW);
    }

    /**
     * Draws nothing unless enable is set and the view is selected. The square and all-corner cases
     * reuse drawSquareBorder and drawRingBorder. Other bit sets fill cornerRadii with half the
     * radius on the rounded corners, using the same bit priority and RTL mirroring as
     * drawBackground, and then stroke a path.
     */
    private void drawSelectionBorder(Canvas canvas) {
        if (enable && isSelected()) {
            if (radiusDirection == 0x0 || radius <= 0) {
                drawSquareBorder(canvas);
                return;
            }
            if (((radiusDirection & 0x1) == 0x1 && (radiusDirection & 0x4) == 0x4)
                    || ((radiusDirection & 0x2) == 0x2 && (radiusDirection & 0x8) == 0x8)) {
                float outerRectLeft = outBorderWidth / 2;
                float outerRectRight = getWidth() - outBorderWidth / 2;
                float outerRectTop = outBorderWidth / 2;
                float outerRectBottom = getHeight() - outBorderWidth / 2;

                drawRingBorder(canvas, outerRectLeft, outerRectTop, outerRectRight, outerRectBottom);
                return;
            }

            if (null == cornerRadii) {
                cornerRadii = new float[8];
            }
            // In LTR, 0x1 rounds top-left (entries 0 and 1) and bottom-left (entries 6 and 7); RTL
            // moves the rounding to top-right and bottom-right.
            if ((radiusDirection & 0x1) == 0x1) {
                if (RtlUtils.isRtl()) {
                    cornerRadii[0] = 0;
                    cornerRadii[1] = 0;
                    cornerRadii[2] = radius / 2;
                    cornerRadii[3] = radius / 2;
                    cornerRadii[4] = radius / 2;
                    cornerRadii[5] = radius / 2;
                    cornerRadii[6] = 0;
                    cornerRadii[7] = 0;
                } else {
                    float temp = radius / 2;
                    cornerRadii[0] = temp;
                    cornerRadii[1] = temp;
                    cornerRadii[2] = 0;
                    cornerRadii[3] = 0;
                    cornerRadii[4] = 0;
                    cornerRadii[5] = 0;
                    cornerRadii[6] = temp;
                    cornerRadii[7] = temp;
                }
            } else if ((radiusDirection & 0x4) == 0x4) {
                // 0x4 mirrors 0x1: right corners in LTR, left corners in RTL.
                if (RtlUtils.isRtl()) {
                    cornerRadii[0] = radius / 2;
                    cornerRadii[1] = radius / 2;
                    cornerRadii[2] = 0;
                    cornerRadii[3] = 0;
                    cornerRadii[4] = 0;
                    cornerRadii[5] = 0;
                    cornerRadii[6] = radius / 2;
                    cornerRadii[7] = radius / 2;
                } else {
                    cornerRadii[0] = 0;
                    cornerRadii[1] = 0;
                    cornerRadii[2] = radius / 2;
                    cornerRadii[3] = radius / 2;
                    cornerRadii[4] = radius / 2;
                    cornerRadii[5] = radius / 2;
                    cornerRadii[6] = 0;
                    cornerRadii[7] = 0;
                }
            } else if ((radiusDirection & 0x2) == 0x2) {
                // 0x2 rounds only the two top corners (entries 0 to 3).
                cornerRadii[0] = radius / 2;
                cornerRadii[1] = radius / 2;
                cornerRadii[2] = radius / 2;
                cornerRadii[3] = radius / 2;
                cornerRadii[4] = 0;
                cornerRadii[5] = 0;
                cornerRadii[6] = 0;
                cornerRadii[7] = 0;
            } else {
                // Any other bits round only the bottom-right and bottom-left corners (entries 4 to
                // 7).
                cornerRadii[0] = 0;
                cornerRadii[1] = 0;
                cornerRadii[2] = 0;
                cornerRadii[3] = 0;
                cornerRadii[4] = radius / 2;
                cornerRadii[5] = radius / 2;
                cornerRadii[6] = radius / 2;
                cornerRadii[7] = radius / 2;
            }
            float outerRectLeft = outBorderWidth / 2;
            float outerRectRight = getWidth() - outBorderWidth / 2;
            float outerRectTop = outBorderWidth / 2;
            float outerRectBottom = getHeight() - outBorderWidth / 2;

            // Both paths follow one outline, inset by half the outer width from the view edge.
            buildCornerPaths(outerRectLeft, outerRectTop, outerRectRight, outerRectBottom, cornerRadii);

            // The wide inner-color stroke goes first and the outer stroke is laid over its middle,
            // leaving an inBorderWidth band of inner color on each side. With 1.5 px widths the
            // path sits at 0.75 px. The inner color spans -1.5 to 3.0 px and the outer color 0 to
            // 1.5 px, so inside the view the inner color shows from 1.5 to 3.0 px.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(outBorderWidth + inBorderWidth * 2);
            borderPaint.setColor(inBorderColor);
            canvas.drawPath(innerPath, borderPaint);
            borderPaint.setStrokeWidth(outBorderWidth);
            borderPaint.setColor(outBorderColor);
            canvas.drawPath(outerPath, borderPaint);
        }
    }

    public int getSelectedColor() {
        return this.selectedColor;
    }

    /**
     * Only stores the flag; the change appears on the next redraw, which this method does not
     * request.
     */
    public void setIgnoreColor(boolean isIgnore) {
        this.ignoreColor = isIgnore;
    }
}
