/*
 * Draws a seek bar with a rounded track, a fill up to the current progress, divider ticks, and a
 * thumb with a flag bitmap under it that the user drags. progressToX maps progress to x, and the
 * formula in onTouchEvent maps x back to progress. Both span from paddingStart to
 * getProgressRight(). The clip path, the right edge and the progress width are lazy values built
 * from mWidth on first use, and later size changes do not rebuild them. A drag starts only when
 * ACTION_DOWN lands in the flag's column. Each move that changes progress redraws, gives haptic
 * feedback and calls progressChangeListener.
 */
package com.dordeno.vivacut.editor.widget.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.HapticUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

public final class QCPlayerProgressView extends View {

    private final Paint mPaint;
    private int progress;
    private int duration;
    /**
     * Upper bound for dragged progress. At 0 it counts as unset, and the first drag move replaces
     * it with duration. Its setter doesn't redraw because only touch handling reads it.
     */
    private int limitDuration;

    private final int progressColor;
    private final int backgroundColor;
    private final int thumbColor;

    private final int margin;
    private final float radius;
    /**
     * Built once, on the first getClipPath(), from mWidth at that moment.
     */
    private final Lazy clipPathLazy;
    private final int dividerColor;
    private final int dividerWidth;
    private final int thumbWidth;
    private final int thumbHeight;

    private int mWidth;
    private int mHeight;
    private boolean dragging;
    /**
     * drawThumb fills flagDstRect and onTouchEvent uses it for hit testing. Before the first draw
     * it is empty, so no drag can start.
     */
    private final Rect flagSrcRect;
    private final Rect flagDstRect;
    /**
     * The flag starts 12dp down, below the 8dp track, and the 14dp thumb reaches 2dp into it.
     */
    private final int flagTop;
    private final int flagHeight;
    private final int flagWidth;
    private Function1<? super Integer, Unit> progressChangeListener;
    private final Bitmap flagBitmap;

    private final int paddingStart;

    /**
     * Equals getProgressRight() minus paddingStart, that is, the width minus both margins.
     */
    private final Lazy progressWidthLazy;

    /**
     * Equals mWidth minus margin, taken at first access.
     */
    private final Lazy progressRightLazy;

    private final int barHeight;


    /**
     * Progress values, in the same units as progress and duration, at which ticks are drawn.
     */
    private List<Integer> dividers;

    // Default-argument constructor: the bits of mask select the defaults for attrs and defStyleAttr.
    public QCPlayerProgressView(Context context, AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        // The two-argument constructor passes mask 4, which defaults defStyleAttr to 0.
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public QCPlayerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(1);
        progressColor = ContextCompat.getColor(context, R.color.color_ff203d);
        backgroundColor = ContextCompat.getColor(context, R.color.color_434750);
        thumbColor = ContextCompat.getColor(context, R.color.white);
        flagBitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.edit_player_progress_flag_icon);
        barHeight = DimenUtils.dpToPx(8.0f);
        margin = DimenUtils.dpToPx(16.0f);
        radius = DimenUtils.dpToPx(2.0f);
        this.clipPathLazy = LazyKt.lazy((Function0) new ClipPathFactory(this));
        dividerColor = ContextCompat.getColor(context, R.color.color_1B1F28);
        dividerWidth = DimenUtils.dpToPx(1.0f);
        thumbWidth = DimenUtils.dpToPx(2.0f);
        thumbHeight = DimenUtils.dpToPx(14.0f);
        flagSrcRect = new Rect();
        flagDstRect = new Rect();
        flagTop = DimenUtils.dpToPx(12.0f);
        flagHeight = DimenUtils.dpToPx(20.0f);
        flagWidth = DimenUtils.dpToPx(18.0f);
        paddingStart = margin;
        this.progressRightLazy = LazyKt.lazy((Function0) new InnerWidthFactory(this));
        this.progressWidthLazy = LazyKt.lazy((Function0) new ProgressWidthFactory(this));
        dividers = (List<Integer>) new ArrayList();
    }

    public final Function1<Integer, Unit> getProgressChange() {
        return (Function1<Integer, Unit>) progressChangeListener;
    }

    /**
     * The listener gets the new progress on each drag step that changes it. setProgress itself
     * does not call it.
     */
    public final void setProgressChange(Function1<? super Integer, Unit> listener) {
        progressChangeListener = listener;
    }

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int i) {
        if (progress == i) {
            return;
        }
        progress = i;
        invalidate();
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(int i) {
        if (duration == i) {
            return;
        }
        duration = i;
        invalidate();
    }

    public final int getLimitDuration() {
        return limitDuration;
    }

    public final void setLimitDuration(int i) {
        limitDuration = i;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            // Only the background and fill are clipped to the rounded track. The restore() before
            // the dividers and thumb lets the 14dp thumb reach past the 8dp bar.
            canvas.save();
            canvas.clipPath(getClipPath());
            drawBackground(canvas);
            drawProgress(canvas);
            canvas.restore();
            drawDividers(canvas);
            drawThumb(canvas);
        }
    }

    private final void drawBackground(Canvas canvas) {
        mPaint.setColor(backgroundColor);
        float paint = (float) margin;
        canvas.drawRect(paint, 0.0f, (float) mWidth - paint, (float) barHeight, mPaint);
    }

    private final void drawProgress(Canvas canvas) {
        mPaint.setColor(progressColor);
        // The fill runs from the track start to progressToX, so at progress 0 it has zero width.
        canvas.drawRect((float) paddingStart, 0.0f, progressToX(progress), (float) barHeight, mPaint);
    }

    private final void drawDividers(Canvas canvas) {
        mPaint.setColor(dividerColor);
        Iterator<Integer> iterator = dividers.iterator();
        while (iterator.hasNext()) {
            Number divider = (Number) iterator.next();
            float intValue = progressToX(divider.intValue());
            // Each tick ends at its x and extends dividerWidth to the left. A value of 0 or less
            // lands on paddingStart.
            canvas.drawRect(intValue - ((float) dividerWidth), 0.0f, intValue, (float) barHeight, mPaint);
        }
    }

    private final void drawThumb(Canvas canvas) {
        mPaint.setColor(thumbColor);
        float thumbX = progressToX(progress);
        // This centers the thumb on thumbX: with thumbWidth 6px, its rect spans thumbX-3 to
        // thumbX+3.
        float thumbRight = thumbX + (((float) thumbWidth) / 2.0f);
        canvas.drawRect(thumbRight - thumbWidth, 0.0f, thumbRight, (float) thumbHeight, mPaint);
        float flagLeft;
        if (duration > 0 && progress > 0) {
            // At progress 0 the flag's left edge lines up with the thumb's left. At full duration
            // its right edge lines up with the thumb's right. Example in px: with flagWidth 54 and
            // thumbWidth 6, half the duration places the flag 24 left of the thumb's left edge.
            // The shift stops at 48 when progress exceeds duration.
            flagLeft = thumbRight - ((float) thumbWidth) - RangesKt.coerceAtMost(((float) progress) / ((float) duration) * ((float) (flagWidth - thumbWidth)), flagWidth - thumbWidth);
        } else {
            // This is the same position as the progress-0 case above, found without the thumb's x.
            flagLeft = (float) (paddingStart - (thumbWidth / 2));
        }
        flagSrcRect.set(0, 0, flagBitmap.getWidth(), flagBitmap.getHeight());
        flagDstRect.set((int) flagLeft, flagTop, ((int) flagLeft) + flagWidth, flagTop + flagHeight);
        canvas.drawBitmap(flagBitmap, flagSrcRect, flagDstRect, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case 0:
                    // The hit area covers the flag's columns from the top of the view down to the
                    // flag's bottom, so a touch on the thumb above the flag also starts a drag.
                    Rect rect = new Rect(flagDstRect.left, 0, flagDstRect.right, flagDstRect.bottom);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        dragging = true;
                        break;
                    } else {
                        break;
                    }
                case 1:
                // ACTION_UP and ACTION_CANCEL both end the drag.
                case 3:
                    dragging = false;
                    break;
                case 2:
                    if (dragging) {
                        if (limitDuration == 0) {
                            limitDuration = duration;
                        }
                        // This is the inverse of progressToX, clamped to 0..limitDuration.
                        // Example: paddingStart 48, getProgressWidth() 904, duration 1000 and a
                        // touch at x 500 give 452 × 1000 / 904 = 500.
                        int newProgress = (int) RangesKt.coerceAtMost(RangesKt.coerceAtLeast(((event.getX() - ((float) paddingStart)) * (((float) duration) / ((float) getProgressWidth()))), 0.0f), (float) limitDuration);
                        if (newProgress != progress) {
                            setProgress(newProgress);
                            // The boolean passed on is whether progress landed on 0 or on
                            // limitDuration.
                            HapticUtils.performHapticEdgeFeedback(this, progress == 0 || progress == limitDuration);
                            Function1<? super Integer, Unit> listener = progressChangeListener;
                            if (listener != null) {
                                listener.invoke(progress);
                            }
                        }
                    }
                    break;
            }
        }
        // Returning true for every event, even outside the flag, keeps this view the target of the
        // whole gesture.
        return true;
    }

    private final float progressToX(int value) {
        if (duration > 0 && value > 0) {
            // Maps value linearly onto paddingStart..getProgressRight() and clamps it to that
            // range. Example: width 1000 and margin 48 give right 952 and width 904, so value 250
            // of duration 1000 gives 48 + 226 = 274.
            return RangesKt.coerceAtLeast(RangesKt.coerceAtMost(((float) paddingStart) + (((float) getProgressWidth()) * (((float) value) / ((float) duration))), (float) getProgressRight()), (float) paddingStart);
        }
        return (float) paddingStart;
    }

    /**
     * Builds the track clip as a rounded rectangle with corner radius radius, inset by margin plus
     * radius/2 on each side and running from y 0 to barHeight. Example: width 1000, margin 48 and
     * radius 6 give x 51 to 949.
     */
    static final class ClipPathFactory extends Lambda implements Function0 {
        final QCPlayerProgressView view;

        public Object invoke() {
            return createClipPath();
        }

        final Path createClipPath() {
            Path path = new Path();
            float margin = (float) QCPlayerProgressView.getMargin(view);
            float radius = QCPlayerProgressView.getRadius(view) / 2.0f;
            float right = (float) QCPlayerProgressView.getViewWidth(view) - ((float) QCPlayerProgressView.getMargin(view)) - (QCPlayerProgressView.getRadius(view) / 2.0f);

            path.addRoundRect(margin + radius, 0.0f, right, (float) QCPlayerProgressView.getBarHeight(view), QCPlayerProgressView.getRadius(view), QCPlayerProgressView.getRadius(view), Path.Direction.CW);
            return path;
        }

        ClipPathFactory(QCPlayerProgressView view) {
            super(0);
            this.view = view;
        }
    }

    private final Path getClipPath() {
        return (Path) clipPathLazy.getValue();
    }

    public QCPlayerProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    private final int getProgressWidth() {
        return ((Number) progressWidthLazy.getValue()).intValue();
    }

    private final int getProgressRight() {
        return ((Number) progressRightLazy.getValue()).intValue();
    }

    public final List<Integer> getDivider() {
        return dividers;
    }

    public final void setDivider(List<Integer> value) {
        // The given list replaces the previous one, which is left as it was. The view then keeps
        // and draws the caller's list itself, and getDivider() returns that same list.
        dividers = value;
        this.invalidate();
    }

    // Accessors used by the lazy factories.
    public static final int getMargin(QCPlayerProgressView view) {
        return view.margin;
    }

    public static final float getRadius(QCPlayerProgressView view) {
        return view.radius;
    }

    public static final int getViewWidth(QCPlayerProgressView view) {
        return view.mWidth;
    }

    public static final int getBarHeight(QCPlayerProgressView view) {
        return view.barHeight;
    }

    /**
     * Supplies the lazy progress width. Reading getProgressRight() here may build that lazy value
     * too, from the same mWidth.
     */
    static final class ProgressWidthFactory extends Lambda implements Function0 {
        final QCPlayerProgressView view;

        public Object invoke() {
            return computeProgressWidth();
        }

        final int computeProgressWidth() {
            return QCPlayerProgressView.getProgressRightEdge(view) - QCPlayerProgressView.getPaddingStartOf(view);
        }

        ProgressWidthFactory(QCPlayerProgressView view) {
            super(0);
            this.view = view;
        }
    }

    public static final int getProgressRightEdge(QCPlayerProgressView view) {
        return view.getProgressRight();
    }

    public static final int getPaddingStartOf(QCPlayerProgressView view) {
        return view.paddingStart;
    }

    /**
     * Supplies the lazy right end of the progress range: the view width minus margin.
     */
    static final class InnerWidthFactory extends Lambda implements Function0 {
        final QCPlayerProgressView view;

        public Object invoke() {
            return computeInnerWidth();
        }

        final int computeInnerWidth() {
            return QCPlayerProgressView.getViewWidth(view) - QCPlayerProgressView.getMargin(view);
        }

        InnerWidthFactory(QCPlayerProgressView view) {
            super(0);
            this.view = view;
        }
    }
}
