/*
 * A TextView whose background is a GradientDrawable built from the corner, stroke and fill fields,
 * rebuilt before each draw so the fill follows the pressed, selected and enabled states.
 * initAttributes reads the XML attributes once at construction and sets a first background. After
 * that, updateBackground replaces it with a fresh drawable built from the current fields; it runs
 * from onDraw and from the ColorStateList setters. When the package-visible per-corner radii or
 * gradient fields are set, they take over from the single radius and the solid fill. An attached
 * RippleEffect receives size changes and draws before the text view.
 */
package com.dordeno.vivacut.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordeno.vivacut.ui.ripple.RippleEffect;

public class RoundedTextView extends AppCompatTextView {

    /**
     * Radius in pixels for all four corners; updateBackground ignores it when mCornerRadii is set.
     */
    int cornerRadius;
    ColorStateList strokeColor;
    int strokeWidth;
    /**
     * Fill colors by state; null gives a transparent fill when no gradient is used.
     */
    ColorStateList solidColor;

    public RoundedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public RoundedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Runs only when attrs is non-null; otherwise the fields keep 0 and null and no background
     * exists until the first draw. The first background uses only each list's default color, and
     * state-specific colors come in later through updateBackground.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            Context context = getContext();
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VS_RoundedAppearance, defStyle, 0);
            cornerRadius = a.getDimensionPixelSize(R.styleable.VS_RoundedAppearance_VS_CornerRadius, 0);
            strokeColor = a.getColorStateList(R.styleable.VS_RoundedAppearance_VS_StrokeColor);
            strokeWidth = a.getDimensionPixelSize(R.styleable.VS_RoundedAppearance_VS_StrokeWidth, 0);
            solidColor = a.getColorStateList(R.styleable.VS_RoundedAppearance_VS_SolidColor);
            a.recycle();

            GradientDrawable roundRect = new GradientDrawable();
            if (strokeColor != null) {
                roundRect.setStroke(strokeWidth, strokeColor.getDefaultColor());
            }
            roundRect.setCornerRadius(cornerRadius);
            if (solidColor != null) {
                roundRect.setColor(solidColor.getDefaultColor());
            }
            setBackgroundDrawable(roundRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Because the background is rebuilt on every draw, setters that only assign a field, such
        // as setCornerRadius or setSolidColor(int), take effect at the next redraw rather than at
        // once.
        updateBackground();
        super.onDraw(canvas);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setSolidColor(int color) {
        this.solidColor = ColorStateList.valueOf(color);
    }

    public void setSolidColor(ColorStateList solidColor) {
        this.solidColor = solidColor;
        this.updateBackground();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = ColorStateList.valueOf(color);
    }

    public void setStrokeColor(ColorStateList strokeColor) {
        this.strokeColor = strokeColor;
        this.updateBackground();
    }

    private void updateBackground() {
        final GradientDrawable roundRect;
        // A gradient is used only when both orientation and colors are set; otherwise a plain
        // drawable gets a solid fill below.
        if (gradientOrientation != null && gradientColors != null) {
            roundRect = new GradientDrawable(gradientOrientation, gradientColors);
        } else {
            roundRect = new GradientDrawable();
        }
        if (strokeColor != null) {
            final int strokeColorInt = isEnabled() ?
                    strokeColor.getColorForState(PRESSED_ENABLED_STATE_SET, strokeColor.getDefaultColor())
                    : strokeColor.getDefaultColor();
            roundRect.setStroke(strokeWidth, strokeColorInt);
        }
        // Per-corner radii, eight floats as GradientDrawable expects, take precedence over the
        // single cornerRadius.
        if (mCornerRadii != null) {
            roundRect.setCornerRadii(mCornerRadii);
        } else {
            roundRect.setCornerRadius(cornerRadius);
        }

        if (gradientOrientation == null) {
            if (solidColor != null) {
                int solidColorInt;
                // States are checked in the order pressed, selected, enabled, and each falls back
                // to the default color. For example, a list with a pressed entry of red and a
                // default of white gives red while pressed, and white when the view is merely
                // enabled and the list has no enabled entry.
                if (isPressed()) {
                    solidColorInt = solidColor.getColorForState(PRESSED_ENABLED_STATE_SET, solidColor.getDefaultColor());
                    roundRect.setColor(solidColorInt);
                } else if (isSelected()) {
                    solidColorInt = solidColor.getColorForState(ENABLED_SELECTED_STATE_SET, solidColor.getDefaultColor());
                    roundRect.setColor(solidColorInt);
                } else if (isEnabled()) {
                    solidColorInt = solidColor.getColorForState(ENABLED_STATE_SET, solidColor.getDefaultColor());
                    roundRect.setColor(solidColorInt);
                } else {
                    roundRect.setColor(solidColor.getDefaultColor());
                }
            } else {
                // With no fill colors at all, the fill is fully transparent (color 0).
                roundRect.setColor(0);
            }
        }
        setBackgroundDrawable(roundRect);
    }

    /**
     * Package-visible overrides read by updateBackground; leaving them null keeps the single
     * radius and the solid fill.
     */
    float[] mCornerRadii;
    GradientDrawable.Orientation gradientOrientation;
    int[] gradientColors;
    /**
     * 波纹效果相关
     */
    RippleEffect rippleEffect;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rippleEffect != null) {
            rippleEffect.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The ripple is painted onto the canvas before super.draw, so the background and text are
        // drawn on top of it.
        if (rippleEffect != null) {
            rippleEffect.draw(canvas);
        }
        super.draw(canvas);
    }

    /**
     * The ripple setters do nothing while no RippleEffect is attached.
     */
    public void setRippleColor(int color) {
        if (rippleEffect != null) {
            rippleEffect.setRippleColor(color);
        }
    }

    public void setRippleRoundedCorner(int roundedCorner) {
        if (rippleEffect != null) {
            rippleEffect.setRippleRoundedCorners(roundedCorner);
        }
    }
}
