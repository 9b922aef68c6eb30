/*
 * Draws the path of a key-framed anchor as an overlay. On each draw it asks a BezierCallBack for
 * the current anchor and that anchor's segment points, paints small dots sampled along each
 * segment, then ringed markers at the points, and then its single TimePointMarkerView child on
 * top. The child reads the anchor through a provider that queries the callback at call time, so
 * setCallBack may come after construction. Without a callback nothing is drawn.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class BezierPointView extends ViewGroup {
    private final float anchorRadius;
    private BezierPointView.BezierCallBack callBack;
    private final float pointRadius;
    private final float ringRadius;
    private final float ringWidth;
    private float shadowDx;
    private final float shadowDy;
    private final int shadowColor;
    private final float shadowRadius;
    /**
     * Time step between sampled dots along a segment, fixed at 33.
     */
    private final int segmentCount;
    private TimePointMarkerView curveView;
    private Paint anchorPaint;
    private Paint pointPaint;
    private Paint ringPaint;

    /**
     * Requests a redraw of the marker child only; redrawAll also invalidates this view, whose
     * dispatchDraw paints the dots and anchors.
     */
    public final void redrawCurve() {
        this.curveView.invalidate();
    }

    public final void redrawAll() {
        this.invalidate();
        this.curveView.invalidate();
    }

    /**
     * The marker child fills this view, at its own origin.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.curveView.layout(0, 0, r - l, b - t);
    }

    /**
     * Reports every touch as unhandled, so this overlay never claims a gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Nothing is drawn, not even the child, unless a callback gives a current anchor and a
        // non-null segment list. The paint order puts dots below anchors and the child above both.
        if (canvas != null) {
            BezierPointView.BezierCallBack currentCallBack = this.callBack;
            TimePoint anchorPoint = currentCallBack != null ? currentCallBack.getCurAnchorPoint() : null;
            if (anchorPoint != null) {
                currentCallBack = this.callBack;
                List<TimePoint> segmentPoints = currentCallBack != null ? currentCallBack.getSegmentPoints(anchorPoint) : null;
                if (segmentPoints != null) {
                    this.drawSegmentDots(canvas, segmentPoints);
                    this.drawAnchors(canvas, segmentPoints);
                    super.dispatchDraw(canvas);
                }
            }
        }

    }

    // Draws a dot every segmentCount time units between neighbouring anchors.
    private final void drawSegmentDots(Canvas canvas, List<TimePoint> segmentPoints) {
        // Each pair of neighbouring points is sampled from the earlier time toward the later one;
        // if the later time is smaller, the range is empty and that pair gets no dots.
        int count = segmentPoints.size();

        for (int i = 1; i < count; ++i) {
            int start = segmentPoints.get(i - 1).getTime();
            int end = segmentPoints.get(i).getTime();
            // Stepping a range by 33 stops at the last reachable value, not at end. From 0 to 100
            // the times are 0, 33, 66 and 99, so a segment's end time is sampled only when the
            // segment length is a multiple of 33.
            IntProgression progression = RangesKt.step(new IntRange(start, end), this.segmentCount);
            int time = progression.getFirst();
            int last = progression.getLast();
            int step = progression.getStep();
            if (step >= 0 ?
                    time <= last :
                    time >= last) {
                while (true) {
                    boolean hasPoint = true;
                    BezierPointView.BezierCallBack currentCallBack = this.callBack;
                    if (currentCallBack != null) {
                        hasPoint = currentCallBack.hasPointAt(time);
                    }

                    if (hasPoint) {
                        TimePoint point = null;
                        currentCallBack = this.callBack;
                        if (currentCallBack != null) {
                            point = currentCallBack.getPointAt(time);
                        }

                        if (point != null) {
                            canvas.drawCircle(point.getX(), point.getY(), this.pointRadius, this.pointPaint);
                        }
                    }

                    // Checking for the last value before adding the step ends the loop exactly
                    // there and keeps time from overflowing when last is near the int limit.
                    if (time == last) {
                        break;
                    }

                    time += step;
                }
            }
        }

    }

    /**
     * Marks each segment point for which the callback reports a point at its time; the stroked
     * ring is drawn first, so the filled anchor sits on top of it.
     */
    private final void drawAnchors(Canvas canvas, List<TimePoint> segmentPoints) {
        for (TimePoint seg : segmentPoints) {
            float x = seg.component1();
            float y = seg.component2();
            BezierPointView.BezierCallBack currentCallBack = this.callBack;
            if (currentCallBack != null && currentCallBack.hasPointAt(seg.getTime())) {
                canvas.drawCircle(x, y, this.ringRadius, this.ringPaint);
                canvas.drawCircle(x, y, this.anchorRadius, this.anchorPaint);
            }
        }

    }

    /**
     * Only stores the callback and invalidates nothing, so a redraw must be requested separately
     * to show the new data.
     */
    public final void setCallBack(BezierPointView.BezierCallBack bezierCallBack) {
        Intrinsics.checkParameterIsNotNull(bezierCallBack, "bezierCallBack");
        this.callBack = bezierCallBack;
    }

    /**
     * Default-argument constructor: mask bit 2 replaces attrs with null and bit 4 replaces
     * defStyleAttr with 0. The one-argument form passes 6 to default both; the two-argument form
     * passes 4.
     */
    public BezierPointView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int mask,
            DefaultConstructorMarker marker
    ) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public BezierPointView(Context context) {
        this(context, (AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    public BezierPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public BezierPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.anchorPaint = new Paint(1);
        this.ringPaint = new Paint(1);
        this.pointPaint = new Paint(1);
        this.anchorRadius = DimenUtils.dpToPx((float) 5);
        this.ringWidth = DimenUtils.dpToPx((float) 2);
        // A stroke is centered on the circle, so subtracting half the ring width keeps the outer
        // edge at 7dp. At density 2 the radius is 14 − 2 = 12px, and the 4px stroke spans 10 to
        // 14px.
        this.ringRadius = DimenUtils.dpToPx((float) 7) - this.ringWidth / (float) 2;
        this.pointRadius = DimenUtils.dpToPx((float) 2);
        this.shadowColor = ContextCompat.getColor((Context) AppHolder.getApplication(), R.color.color_4d000000);
        this.shadowRadius = DimenUtils.dpToPx((float) 1);
        this.shadowDy = 1.0F;
        this.segmentCount = 32 + 1;
        Paint paint = this.anchorPaint;
        paint.setColor(0xFFFFB41F);
        paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
        paint = this.pointPaint;
        paint.setColor(0xFFF9F9F9);
        paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
        paint = this.ringPaint;
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.ringWidth);
        paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);

        // Supplies the marker view with the current anchor point of the callback.
        final class CurrentAnchorProvider extends Lambda implements Function0 {
            CurrentAnchorProvider() {
                super(0);
            }

            @Override
            public Object invoke() {
                return getAnchorPoint();
            }

            public final TimePoint getAnchorPoint() {
                BezierPointView.BezierCallBack currentCallBack = BezierPointView.this.callBack;
                return currentCallBack != null ? currentCallBack.getCurAnchorPoint() : null;
            }
        }

        // The marker child gets the same attrs and style plus the anchor provider. It is this
        // group's only child and is laid out to fill it.
        this.curveView = new TimePointMarkerView(context, attrs, defStyleAttr, new CurrentAnchorProvider());
        this.addView((View) this.curveView);
    }

    /**
     * Supplies all drawn data. A null current anchor or a null segment list hides everything, and
     * hasPointAt decides for each time whether a dot or an anchor is drawn there.
     */
    public interface BezierCallBack {
        TimePoint getCurAnchorPoint();

        boolean hasPointAt(int time);

        TimePoint getPointAt(int time);

        List<TimePoint> getSegmentPoints(TimePoint anchorPoint);
    }

}
