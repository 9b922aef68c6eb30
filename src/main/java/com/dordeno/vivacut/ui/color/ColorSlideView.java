/*
 * Horizontal HSL slider that draws a gradient track for one channel (hue, saturation or lightness)
 * with a white thumb, and turns horizontal drags into new channel values sent to a listener. The
 * caller picks a channel by calling one of the update gradient methods. Each stores the HSL array,
 * sets that channel's flag, builds a gradient across the measured width, and installs it on the
 * shared paint. Measurement has to come first, because gradient width and thumb size come from the
 * measured size. While dragging, barCenter follows the finger, clamped, and is mapped to the
 * channel value; lifting reports that value again with finished true.
 */
package com.dordeno.vivacut.ui.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ColorSlideView extends View {
    /**
     * Shared by all three channels; it holds only one shader at a time.
     */
    private Paint gradientPaint = new Paint();
    private Paint barPaint = new Paint();
    /**
     * Each flag stays set until its setter clears it; several can be set at once, and each set
     * channel is then updated from the same thumb position.
     */
    private boolean drawHue;
    private boolean drawSaturation;
    private boolean drawLightness;
    /**
     * Seven opaque stops, red, yellow, green, cyan, blue, magenta and red again, spaced evenly, so
     * the track runs through hue 0 to 360.
     */
    private int[] colorArray;
    /**
     * Left edge of the thumb in view x; touch clamps it to 0 through viewWidth - barWidth.
     */
    private float barCenter;
    private float barWidth;

    private int barHeight;
    /**
     * Holds the array given to the last update call, not a copy; drags write new values into that
     * same array before passing it to the listener.
     */
    private float[] hslValues;
    private LinearGradient hueGradient;

    private LinearGradient saturationGradient;
    private LinearGradient lightnessGradient;
    /**
     * While true, each update call puts the thumb at that channel's default position; the first
     * drag clears it.
     */
    private boolean firstDraw;
    private OnColorSlideListener colorSlideListener;

    public interface OnColorSlideListener {
        /**
         * progress is whole degrees for hue and a 0 to 100 percent for saturation and lightness;
         * finished is true only for the finger-up report.
         */
        public void onHueChanged(float[] colorArray, int progress, boolean finished);

        public void onSaturationChanged(float[] colorArray, int progress, boolean finished);

        public void onLightnessChanged(float[] colorArray, int progress, boolean finished);
    }

    public ColorSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorArray = new int[]{
                Color.argb(255, 255, 0, 0),
                Color.argb(255, 255, 255, 0),
                Color.argb(255, 0, 255, 0),
                Color.argb(255, 0, 255, 255),
                Color.argb(255, 0, 0, 255),
                Color.argb(255, 255, 0, 255),
                Color.argb(255, 255, 0, 0)
        };
        hslValues = new float[3];
        firstDraw = true;

        this.gradientPaint.setAntiAlias(true);
        this.gradientPaint.setStyle(Paint.Style.FILL);

        this.barPaint.setAntiAlias(true);
        this.barPaint.setStyle(Paint.Style.FILL);
        this.barPaint.setColor(Color.WHITE);
        // The shadow uses barWidth as it stands at construction time, before any measurement.
        this.barPaint.setShadowLayer(1.0F, 0.0F, this.barWidth, Color.BLACK);
    }

    public final LinearGradient getHueGradient() {
        return hueGradient;
    }

    public final void setHueGradient(LinearGradient hueGradient) {
        this.hueGradient = hueGradient;
    }

    public final LinearGradient getSaturationGradient() {
        return this.saturationGradient;
    }

    public final void setSaturationGradient(LinearGradient saturationGradient) {
        this.saturationGradient = saturationGradient;
    }

    public final LinearGradient getLightnessGradient() {
        return this.lightnessGradient;
    }

    public final void setLightnessGradient(LinearGradient lightnessGradient) {
        this.lightnessGradient = lightnessGradient;
    }

    public final int[] getColorArray() {
        return this.colorArray;
    }

    public final void setColorArray(int[] colorArray) {
        Intrinsics.checkNotNullParameter(colorArray, "<set-?>");
        this.colorArray = colorArray;
    }

    public final float getBarCenter() {
        return barCenter;
    }

    public final void setBarCenter(float barCenter) {
        this.barCenter = barCenter;
    }

    public final float getBarWidth() {
        return barWidth;
    }

    public final void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public final void setDrawHue(boolean drawHue) {
        this.drawHue = drawHue;
    }

    public final void setDrawSaturation(boolean drawSaturation) {
        this.drawSaturation = drawSaturation;
    }

    public final void setDrawLightness(boolean drawLightness) {
        this.drawLightness = drawLightness;
    }

    public final void setFirstDraw(boolean firstDraw) {
        this.firstDraw = firstDraw;
    }

    public final OnColorSlideListener getColorSlideListener() {
        return colorSlideListener;
    }

    public final void setColorSlideListener(OnColorSlideListener colorSlideListener) {
        this.colorSlideListener = colorSlideListener;
    }

    public final void updateHueGradient(float[] hslFloatArray) {
        Intrinsics.checkNotNullParameter(hslFloatArray, "hslFloatArray");
        // The hue thumb starts at the left end, hue 0.
        if (firstDraw) {
            barCenter = 0;
        }
        hslValues = hslFloatArray;
        drawHue = true;
        // Runs from x 0 to the measured width, with stops spaced evenly because positions are
        // null; CLAMP keeps the end colors past either edge.
        hueGradient = new LinearGradient(
                0.0F,
                0.0F,
                (float) viewWidth,
                0.0F,
                colorArray,
                null,
                Shader.TileMode.CLAMP
        );
        // The last update call decides which gradient is drawn.
        gradientPaint.setShader(hueGradient);
        invalidate();
    }

    public final void updateSaturationGradient(float[] hslFloatArray) {
        Intrinsics.checkNotNullParameter(hslFloatArray, "colorArray");
        if (firstDraw) {
            // The saturation thumb starts at the right end, full saturation.
            barCenter = viewWidth - barWidth;
        }

        hslValues = hslFloatArray;
        drawSaturation = true;
        this.saturationGradient = new LinearGradient(
                0.0F,
                0.0F,
                (float) viewWidth,
                0.0F,
                buildSaturationColors(hslFloatArray),
                null,
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(saturationGradient);
        invalidate();
    }

    public final void updateLightnessGradient(float[] hslFloatArray) {
        Intrinsics.checkNotNullParameter(hslFloatArray, "colorArray");
        if (firstDraw) {
            // The lightness thumb starts at the middle of the view.
            barCenter = (float) (viewWidth * 0.5);
        }

        hslValues = hslFloatArray;
        drawLightness = true;
        this.lightnessGradient = new LinearGradient(
                0.0F,
                0.0F,
                (float) viewWidth,
                0.0F,
                buildLightnessColors(hslFloatArray),
                null,
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(lightnessGradient);
        invalidate();
    }

    private int[] buildSaturationColors(float[] hslFloatArray) {
        // Works on a copy, so the caller's array keeps its saturation; only the saturation steps
        // change.
        float[] hsl = new float[3];
        int i = 0;

        for (int j = 0; j <= 2; ++j) {
            hsl[j] = hslFloatArray[j];
        }

        int[] colors = new int[10];

        for (; i <= 9; ++i) {
            // Ten stops at saturation i/9: 0, 0.111… and so on up to 1, with hue and lightness
            // held fixed.
            hsl[1] = (float) i / 9;
            colors[i] = ColorUtils.HSLToColor(hsl);
        }

        return colors;
    }

    private int[] buildLightnessColors(float[] hslFloatArray) {
        // Same pattern as the saturation colors, stepping lightness from 0 (black) to 1 (white) in
        // ten stops.
        float[] hsl = new float[3];
        int i = 0;

        for (int j = 0; j <= 2; ++j) {
            hsl[j] = hslFloatArray[j];
        }

        int[] colors = new int[10];

        for (; i <= 9; ++i) {
            hsl[2] = (float) i / 9;
            colors[i] = ColorUtils.HSLToColor(hsl);
        }

        return colors;
    }

    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // With height 50, barHeight is 30 and barWidth 15; the thumb is half as wide as the track
        // is tall.
        barHeight = (int) (viewHeight * 0.6);
        barWidth = barHeight * 0.5f;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (this.drawHue || this.drawSaturation || this.drawLightness) {
            // Moving right by half the thumb width and down to mid-height centers the track
            // vertically on y 0.
            canvas.translate((float) ((double) this.barWidth * 0.5), (float) ((double) this.viewHeight * 0.5));
            // The track spans translated x 0 to viewWidth - barWidth, which is view x barWidth/2
            // to viewWidth - barWidth/2, with 4px corners.
            canvas.drawRoundRect(
                    0.0F,
                    (float) (-this.barHeight) * 0.5f,
                    (float) this.viewWidth - this.barWidth,
                    (float) this.barHeight * 0.5f,
                    4.0F,
                    4.0F,
                    this.gradientPaint
            );
            // The thumb is full height and centered on barCenter after the shift, so in view x it
            // covers barCenter to barCenter + barWidth.
            canvas.drawRoundRect(
                    this.barCenter - (float) ((double) this.barWidth * 0.5),
                    (float) (-this.viewHeight) * 0.5f,
                    (float) (this.barCenter + (double) this.barWidth * 0.5),
                    (float) this.viewHeight * 0.5f,
                    2.0F,
                    2.0F,
                    this.barPaint
            );
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false when the press misses the thumb means this gesture sends no MOVE or
            // UP here, so a drag that starts off the thumb does not move it.
            return isTouchOnBar(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                this.firstDraw = false;
                // The finger's x becomes the thumb's left edge directly, then is clamped so the
                // thumb stays inside the view.
                this.barCenter = event.getX();
                if (this.barCenter < 0) {
                    this.barCenter = 0.0F;
                }

                if (this.barCenter > (float) this.viewWidth - this.barWidth) {
                    this.barCenter = (float) this.viewWidth - this.barWidth;
                }

                if (this.drawHue) {
                    // Since barWidth is barHeight/2, the divisor equals the clamp maximum. With
                    // width 315 and height 50 the maximum is 300, so barCenter 150 gives hue 180
                    // and the right end gives 360.
                    this.hslValues[0] = (float) (this.barCenter / ((double) this.viewWidth - (double) this.barHeight * 0.5)) * 360;
                    if (this.colorSlideListener != null) {
                        this.colorSlideListener.onHueChanged(
                                this.hslValues,
                                (int) this.hslValues[0],
                                false
                        );
                    }
                }

                if (this.drawSaturation) {
                    // Same mapping to 0 to 1; barCenter 150 of 300 gives 0.5, reported as progress
                    // 50.
                    this.hslValues[1] = (float) (this.barCenter / ((double) this.viewWidth - (double) this.barHeight * 0.5));
                    if (this.colorSlideListener != null) {
                        this.colorSlideListener.onSaturationChanged(
                                this.hslValues,
                                (int) (this.hslValues[1] * 100),
                                false
                        );
                    }
                }

                if (this.drawLightness) {
                    this.hslValues[2] = (float) (this.barCenter / ((double) this.viewWidth - (double) this.barHeight * 0.5));
                    if (this.colorSlideListener != null) {
                        this.colorSlideListener.onLightnessChanged(
                                this.hslValues,
                                (int) (this.hslValues[2] * 100),
                                false
                        );
                    }
                }

                // Redraws the thumb only; the gradients keep the colors from the last update call.
                this.invalidate();
            }

            // Reports the values from the last move again, now with finished true; without a move,
            // they are the values from the update call.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (this.drawHue && this.colorSlideListener != null) {
                    this.colorSlideListener.onHueChanged(
                            this.hslValues,
                            (int) this.hslValues[0],
                            true
                    );
                }

                if (this.drawSaturation && this.colorSlideListener != null) {
                    this.colorSlideListener.onSaturationChanged(
                            this.hslValues,
                            (int) (this.hslValues[1] * 100),
                            true
                    );
                }

                if (this.drawLightness && this.colorSlideListener != null) {
                    this.colorSlideListener.onLightnessChanged(
                            this.hslValues,
                            (int) (this.hslValues[2] * 100),
                            true
                    );
                }
            }

            return true;
        }
    }

    private boolean isTouchOnBar(MotionEvent event) {
        // The hit area runs from barCenter to barCenter + 2 × barHeight, for any y above the
        // bottom edge; with barCenter 100 and barHeight 30, a press at x 100 through 160, both
        // ends excluded, misses and anything between hits.
        return event.getX() > this.barCenter && event.getX() < this.barCenter + (float) (this.barHeight * 2) && event.getY() < (float) this.viewHeight;
    }
}
