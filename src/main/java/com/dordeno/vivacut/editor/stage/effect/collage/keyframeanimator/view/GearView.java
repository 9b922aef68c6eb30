/*
 * A horizontal tick ruler that turns finger drags into a fractional degree and reports it to a
 * GearChangeListener. Touch moves add to scrollDistance. From it, updateDegreeFromScroll derives
 * curDegree relative to baseDegree, and updateOffsetFromScroll derives a sub-tick pixel shift for
 * drawing. onDraw paints a fixed white indicator, grey ticks that fade toward both edges and shift
 * by offset, and an icon under the indicator. Callbacks carry a state: 0 for the first move of a
 * drag, 2 for later moves, and 1 when the drag ends or is blocked, which also clears offset.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class GearView extends View {
    private Paint paint;
    private RectF rectF;
    private final int lineHeight;
    private final int lineWidth;
    private int viewWidth;
    private float majorTickSpacing;
    private float minorTickSpacing;
    private int centerX;
    private Drawable iconDrawable;
    private int iconWidth;
    private final int iconTopGap;
    private Vibrator vibrator;
    /**
     * Degree that scrollDistance is measured from; drag callbacks report it as the old degree.
     */
    private float baseDegree;
    private float curDegree;
    /**
     * Whole degree of the last haptic tick; the view vibrates once curDegree strays more than 1
     * from it.
     */
    private int roundedDegree;
    private final float lineCornerRadius;
    /**
     * X of the last touch event that was not blocked, used to compute each move's delta.
     */
    private float lastTouchX;
    private final int tickSpacing;
    private Scroller scroller;
    /**
     * Accumulated drag in pixels, positive for leftward finger travel; one tickSpacing equals one
     * degree.
     */
    private float scrollDistance;
    /**
     * Sub-tick pixel shift subtracted from every tick's x when drawing, within plus or minus
     * tickSpacing.
     */
    private int offset;
    private GearChangeListener gearChangeListener;
    private float downX;
    /**
     * True from ACTION_DOWN until the first processed move, which selects state 0 for that move.
     */
    private boolean firstDown;

    private boolean pendingSnap;

    public GearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectF = new RectF();
        lineHeight = DimenUtils.dpToPixel(16);
        lineWidth = DimenUtils.dpToPixel(2);
        iconTopGap = DimenUtils.dpToPixel(2);
        lineCornerRadius = DimenUtils.dpToPixelFloat(1);
        tickSpacing = DimenUtils.dpToPixel(6);
        scroller = new Scroller(context);
        paint.setColor(0x9E9EA4);
        iconDrawable = ContextCompat.getDrawable(context, R.drawable.editor_key_frame_gear_view_icon);
        // Without the icon drawable the width stays 0, and drawIcon skips drawing.
        iconWidth = iconDrawable != null ? iconDrawable.getIntrinsicWidth() : 0;
        // May be null; vibrate checks for that before use.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public GearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets the current and base degree to the same value and re-rounds the haptic reference, so
     * the next vibration counts from here.
     */
    public final void setCurDegree(float curDegree) {
        this.curDegree = curDegree;
        baseDegree = curDegree;
        roundedDegree = MathKt.roundToInt(curDegree);
    }

    /**
     * Moves curDegree to the target and shifts baseDegree by the same delta, keeping their gap:
     * cur 30, base 20, target 35 gives cur 35, base 25.
     */
    public final void shiftCurDegree(float targetDegree) {
        float delta = targetDegree - curDegree;
        curDegree = targetDegree;
        baseDegree += delta;
    }

    public final float getCurDegree() {
        return curDegree;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        // Integer halving puts the center on the left pixel for odd widths, so 401 gives 200.
        centerX = viewWidth / 2;
        majorTickSpacing = tickSpacing * 60;
        minorTickSpacing = tickSpacing * 5;
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // Shifts all drawing 10dp down; ticks occupy y 0 to lineHeight and the icon sits below
        // them.
        canvas.translate(0, DimenUtils.dpToPixelFloat(10));

        // draw indicator
        drawLine(canvas, centerX - lineWidth / 2 + offset, centerX + lineWidth / 2 + offset, 255, 0xFFFFFFFF);

        // ticks to the right of the indicator
        IntProgression numberRange = RangesKt.step(new IntRange(centerX + DensityUtils.dipToPx(5), viewWidth), tickSpacing);
        for (Integer i : numberRange) {
            drawLine(canvas, i, i + lineWidth, alphaForPosition(i), 0x9E9EA4);
        }

        // ticks to the left of the indicator
        IntProgression numberRangeLeftToRight = RangesKt.step(RangesKt.downTo(centerX - DensityUtils.dipToPx(7), 0), tickSpacing);
        for (Integer i : numberRangeLeftToRight) {
            drawLine(canvas, i, i + lineWidth, alphaForPosition(i), 0x9E9EA4);
        }

        // Draw anchor icon
        drawIcon(canvas);
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        if (event == null) {
            return false;
        }

        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstDown = true;
                downX = event.getX();
                lastTouchX = event.getX();
                // Stops any running scroller animation so a new drag starts from the current
                // state.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (gearChangeListener != null) {
                    // True when the finger is at or to the right of where it went down.
                    boolean isitem1Left = event.getX() >= downX;
                    if (gearChangeListener.shouldBlockDrag(curDegree, isitem1Left)) {
                        // A blocked move reports state 1 and returns before lastTouchX is updated,
                        // so the first allowed move afterwards includes the blocked travel in its
                        // delta.
                        notifyGearSettled(curDegree, curDegree);
                        return true;
                    }
                }

                // A finger moving right gives a negative dx and so lowers the degree: with
                // tickSpacing 6 px, 12 px of rightward travel lowers it by 2.
                float dx = lastTouchX - x;
                scrollDistance += dx;
                updateDegreeFromScroll();
                int state;
                if (firstDown) {
                    state = 0;
                } else {
                    state = 2;
                }
                if (gearChangeListener != null) {
                    // Drag callbacks pass baseDegree, not the previous curDegree, as the old
                    // value.
                    gearChangeListener.onGearScrolled(state, baseDegree, curDegree);
                }
                firstDown = false;
                updateOffsetFromScroll();
                // The test is strictly more than 1: with roundedDegree 10, curDegree 11.2 vibrates
                // and resets it to 11, while 11.0 does not.
                if (Math.abs(curDegree - roundedDegree) > 1) {
                    roundedDegree = MathKt.roundToInt(curDegree);
                    vibrate();
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Ending a gesture snaps the ticks back to the grid and reports state 1 with the
                // unchanged degree. scrollDistance and baseDegree are kept, so the next move
                // rebuilds the shift from them.
                notifyGearSettled(curDegree, curDegree);
                break;
        }

        // Recorded for every event except a blocked move.
        lastTouchX = x;

        // Consumes every non-null event so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller is animating and no listener accepts the degree, scroller travel
        // since its start is removed from scrollDistance. Its remainder becomes the drawing
        // offset, and the change is reported as state 2. Otherwise a pending snap is reported once
        // as state 1.
        if (scroller.computeScrollOffset()) {
            if (gearChangeListener == null || !gearChangeListener.isDegreeValid(curDegree)) {
                int dx = scroller.getCurrX() - scroller.getStartX();
                offset = dx % tickSpacing;
                float oldDegree = curDegree;
                scrollDistance -= dx;
                updateDegreeFromScroll();
                if (gearChangeListener != null) {
                    gearChangeListener.onGearScrolled(2, oldDegree, curDegree);
                }
                invalidate();
                return;
            }
        }
        if (pendingSnap) {
            float oldDegree = curDegree;
            updateDegreeFromScroll();
            notifyGearSettled(oldDegree, curDegree);
            pendingSnap = false;
        }
    }

    private void notifyGearSettled(float oldDegree, float newDegree) {
        // Redraws only when the shift actually changes.
        if (offset != 0) {
            offset = 0;
            invalidate();
        }
        if (gearChangeListener != null) {
            gearChangeListener.onGearScrolled(1, oldDegree, newDegree);
        }
    }

    private void updateDegreeFromScroll() {
        // Degree is the base plus the ticks scrolled, including fractions: base 20, scrollDistance
        // 15 px and spacing 6 px give 22.5.
        float newDegree = baseDegree + scrollDistance / tickSpacing;
        // the degree only follows the scroll while a listener accepts it
        if (gearChangeListener != null && !gearChangeListener.isDegreeValid(newDegree)) {
            curDegree = baseDegree + scrollDistance / tickSpacing;
        }
    }

    private void updateOffsetFromScroll() {
        // Java remainder keeps the sign of scrollDistance: -14 px with spacing 6 gives offset -2,
        // which shifts the ticks 2 px right along with the finger.
        offset = MathKt.roundToInt(scrollDistance % tickSpacing);
    }

    public final void setOnGearChangeListener(GearChangeListener gearChangeListener) {
        // A null argument fails the Kotlin parameter check before assignment, so the listener
        // cannot be cleared through this method.
        if (gearChangeListener == null) {
            Intrinsics.checkParameterIsNotNull(gearChangeListener, "gearChangeListener");
        }
        this.gearChangeListener = gearChangeListener;
    }

    private int alphaForPosition(int i) {
        // Alpha falls linearly from 255 at centerX to 0 at the edges: with width 400 and centerX
        // 200, x 300 gives (200-100)/200*255 = 127.5, rounded to 128.
        int distanceFromCenter = Math.abs(i - centerX);
        return MathKt.roundToInt((centerX - distanceFromCenter) / ((float) viewWidth / 2) * 255);
    }

    private void drawLine(@NonNull Canvas canvas, int left, int right, int alpha, int color) {
        paint.setColor(color);
        paint.setAlpha(alpha);
        // Every line drawn here shifts left by offset; the indicator passes coordinates that cancel it.
        rectF.set(left - offset, 0, right - offset, lineHeight);
        canvas.drawRoundRect(rectF, lineCornerRadius, lineCornerRadius, paint);
    }

    private void drawIcon(@NonNull Canvas canvas) {
        if (iconDrawable == null) {
            return;
        }

        // Square bounds of iconWidth per side, centered on centerX just below the ticks. offset is
        // not applied, so the icon stays fixed with the indicator.
        iconDrawable.setBounds(centerX - iconWidth / 2, lineHeight + iconTopGap,
                centerX + iconWidth / 2, lineHeight + iconWidth + iconTopGap);
        iconDrawable.draw(canvas);
    }

    private void vibrate() {
        if (vibrator == null) {
            return;
        }
        if (!vibrator.hasVibrator()) {
            return;
        }
        try {
            // A 15 ms pulse for each whole-degree step during a drag.
            vibrator.vibrate(15);
        } catch (NullPointerException ignored) {
        }
    }
}
