/*
 * Overlay that draws a draggable color-picker reticle inside a possibly rotated limit rectangle
 * and reports where it sits. Touches go to a GestureDetector: scrolls move the center within the
 * rectangle and the view, and push the center, rotated back into the rectangle's unrotated frame,
 * into a subject. The subject debounces for 80 ms and, on the main thread, asks the listener for a
 * color through ChromaViewUpdater. A non-zero color switches drawing from the default drawable to
 * colored rings. Drag start, drag end and taps outside the rectangle go straight to the listener,
 * and release disposes the subscription.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;

import java.util.concurrent.TimeUnit;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

public class ChromaView extends RelativeLayout {

    /**
     * Current color subscription; each setOnTouchListener call replaces it.
     */
    private io.reactivex.disposables.Disposable disposable;

    /**
     * Created lazily once and reused across listener changes.
     */
    private io.reactivex.subjects.PublishSubject<double[]> colorSubject;

    /**
     * Each radius subtracts half its stroke so the stroke's outer edge lands on the dp size. For
     * example, the ring is 9dp wide at 39 - 4.5 = 34.5dp, so it covers 30dp to 39dp, just inside
     * the outer circle.
     */
    private float ringStrokeWidth = DimenUtils.dpToPixel(9), thinStrokeWidth = DimenUtils.dpToPixel(1), outerRadius = DimenUtils.dpToPixel(40) - thinStrokeWidth / 2, ringRadius = DimenUtils.dpToPixel(39) - ringStrokeWidth / 2, innerRadius = DimenUtils.dpToPixel(30) - thinStrokeWidth / 2,
            cornerRadius = DimenUtils.dpToPixel(0.5f);

    /**
     * Reused for every cross arm so drawing allocates nothing.
     */
    private RectF tempRect = new RectF();

    private ChromaViewListener touchListener;
    private GestureDetector gestureDetector;
    private Paint ringPaint;
    private Paint fillPaint, strokePaint;

    /**
     * Null until updateRegion supplies a rectangle; containsPoint and rotatePoint dereference it,
     * so they need it set.
     */
    private RectF limitRect;

    private Drawable defaultDrawable;
    /**
     * Rotation of the limit rectangle in degrees; points are rotated by its negative to test them.
     */
    private float rotation;
    /**
     * A center at (0, 0) means "not yet placed". scrollPoint is scratch space for testing a move
     * before applying it.
     */
    private Point center = new Point(), scrollPoint = new Point();

    /**
     * Stays true until applyColor gets a non-zero color; reset sets it back.
     */
    private boolean useDefaultDrawable = true;

    private float crossLength = DimenUtils.dpToPixel(7);
    private float crossGap = DimenUtils.dpToPixel(1);
    private float crossThickness = DimenUtils.dpToPixel(1);

    public ChromaView(Context context) {
        this(context, null);
    }

    public ChromaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChromaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int fillColor = ContextCompat.getColor(AppHolder.getApplication(), R.color.color_ff203d);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(fillColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(thinStrokeWidth);


        defaultDrawable = ContextCompat.getDrawable(AppHolder.getApplication(), R.drawable.editor_collage_chroma_default_view);

        gestureDetector = new GestureDetector(getContext(), new ChromaGestureListener());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While the center is unplaced nothing is drawn, not even child views, because
        // super.dispatchDraw is skipped as well.
        if (center.x == 0 && center.y == 0) return;

        // Clamping changes the stored center, not just the drawn position.
        clampToBounds(center);
        canvas.save();

        if (!useDefaultDrawable) {
            canvas.drawCircle(center.x, center.y, outerRadius, strokePaint);
            canvas.drawCircle(center.x, center.y, ringRadius, ringPaint);
            canvas.drawCircle(center.x, center.y, innerRadius, strokePaint);

            // Four bars form a cross with a 2 * crossGap hole at the center: left, right, top,
            // then bottom arm, each running from crossGap to crossLength.
            tempRect.set(center.x - crossLength, center.y - crossThickness / 2f, center.x - crossGap, center.y + crossThickness / 2f);
            canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, fillPaint);

            tempRect.set(center.x + crossGap, center.y - crossThickness / 2f, center.x + crossLength, center.y + crossThickness / 2f);
            canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, fillPaint);

            tempRect.set(center.x - crossThickness / 2f, center.y - crossLength, center.x + crossThickness / 2f, center.y - crossGap);
            canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, fillPaint);

            tempRect.set(center.x - crossThickness / 2f, center.y + crossGap, center.x + crossThickness / 2f, center.y + crossLength);
            canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, fillPaint);
        } else {
            // The drawable fills the outer circle's bounding square.
            defaultDrawable.setBounds((int) (center.x - outerRadius), (int) (center.y - outerRadius), (int) (center.x + outerRadius), (int) (center.y + outerRadius));
            defaultDrawable.draw(canvas);
        }

        canvas.restore();
        // Children are drawn after the reticle, so they appear on top of it.
        super.dispatchDraw(canvas);
    }

    /**
     * Clamps the x axis, then the y axis, into [0, width] and [0, height]. It stops after the
     * first clamp that lands inside the rotated limit rectangle. It does nothing before layout,
     * when a size is zero.
     */
    private void clampToBounds(Point center) {
        if (getWidth() == 0 || getHeight() == 0) return;
        if (center.x < 0) {
            center.x = 0;
            if (containsPoint(new float[]{center.x, center.y})) return;
        }
        if (center.x > getWidth()) {
            center.x = getWidth();
            if (containsPoint(new float[]{center.x, center.y})) return;
        }
        if (center.y < 0) {
            center.y = 0;
            if (containsPoint(new float[]{center.x, center.y})) return;
        }
        if (center.y > getHeight()) {
            center.y = getHeight();
            containsPoint(new float[]{center.x, center.y});
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so the onDown and onScroll callbacks run before the
        // up or cancel handling below.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    double[] rotated = rotatePoint(new float[]{center.x, center.y});
                    touchListener.onDragEnd(rotated);
                }
                break;
        }
        // Always consumes the event so the rest of the gesture keeps arriving.
        return true;
    }

    public void reset() {
        // Switches back to the default look even when no rectangle is known; the center is
        // recentred only once one is.
        useDefaultDrawable = true;
        if (limitRect == null) return;
        center.x = (int) limitRect.centerX();
        center.y = (int) limitRect.centerY();
        invalidate();
    }

    private void setLimitRectF(RectF limitRect) {
        if (limitRect == null) {
            return;
        }
        // RectF.equals compares coordinates, so repeated updates with the same rectangle keep the
        // user's position, and only a new rectangle recentres the reticle.
        if (!limitRect.equals(this.limitRect)) {
            center.x = (int) limitRect.centerX();
            center.y = (int) limitRect.centerY();
        }

        this.limitRect = limitRect;

    }

    public RectF getLimitRectF() {
        return limitRect;
    }

    private void setDegree(float degree) {
        rotation = degree;
    }

    /**
     * Stores the rectangle and rotation, then redraws.
     */
    public void updateRegion(RectF rect, float degree) {
        setLimitRectF(rect);
        setDegree(degree);
        invalidate();
    }

    /**
     * This overloads View.setOnTouchListener with a different parameter type rather than
     * overriding it.
     */
    public void setOnTouchListener(ChromaViewListener listener) {
        this.touchListener = listener;

        if (colorSubject == null) {
            colorSubject = io.reactivex.subjects.PublishSubject.create();
        }
        // Disposes the old subscription so only one updater, bound to the newest listener, stays
        // live.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
        // Only the last position after 80 ms without movement is colored. The result is delivered
        // on the main thread because applyColor changes a Paint the view draws with.
        this.disposable = colorSubject.debounce(80, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ChromaViewUpdater(this, listener), ChromaErrorConsumer.IGNORE_ERROR);
    }

    void applyColor(ChromaViewListener listener, double[] rotated) throws Exception {
        // A color of 0 is ignored and the current look is kept. Otherwise the new color shows on
        // the next redraw.
        if (listener == null) return;
        int color = listener.getColor(rotated);
        if (color == 0) return;
        useDefaultDrawable = false;
        ringPaint.setColor(color);
    }

    /**
     * Error sink for the debounced color stream; its body is empty, so errors end here.
     */
    static void handleError(Throwable throwable) throws Exception {
    }

    /**
     * whether or not the limit rect contains the point, after rotating it back
     */
    public boolean containsPoint(float[] point) {
        // Needs limitRect to be set.
        double[] rotated = rotatePoint(point);
        if (limitRect.contains((float) rotated[0], (float) rotated[1])) {
            return true;
        } else {
            return false;

        }
    }

    public double[] rotatePoint(float[] point) {
        double[] result = new double[2];
        float pointX = point[0];
        float pointY = point[1];

        float rectCenterX = limitRect.centerX();
        float rectCenterY = limitRect.centerY();

        // Standard 2D rotation about the rectangle center by -rotation. For example, with rotation
        // 90, center (100, 100) and point (110, 100): cos = 0 and sin = -1, so x = 100 + 10*0 -
        // 0*(-1) = 100 and y = 100 + 10*(-1) + 0 = 90, giving (100, 90).
        result[0] = rectCenterX + (pointX - rectCenterX) * cos(toRadians(-rotation)) - (pointY - rectCenterY) * sin(toRadians(-rotation));
        result[1] = rectCenterY + (pointX - rectCenterX) * sin(toRadians(-rotation)) + (pointY - rectCenterY) * cos(toRadians(-rotation));
        return result;
    }


    /**
     * Leaves useDefaultDrawable unchanged, so the ring color is visible only once applyColor has
     * switched the view off the default drawable.
     */
    public void setColor(int color) {
        if (ringPaint != null) {
            ringPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Stops color callbacks and drag reports. The subject is kept, and a later setOnTouchListener
     * subscribes to it again.
     */
    public void release() {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
            this.disposable = null;
        }

        this.touchListener = null;
    }

    /**
     * Turns drags into reticle moves and forwards drag-start and tap events.
     */
    class ChromaGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Tests the move on a copy before touching center.
            scrollPoint.set(center.x, center.y);
            scrollPoint.offset((int) -distanceX, (int) -distanceY);
            // When the move leaves the rectangle and the rectangle is rotated, the whole move is
            // refused. When it is not rotated, only the axis that crosses an edge is zeroed, so
            // the reticle can slide along that edge.
            if (limitRect != null && !containsPoint(new float[]{scrollPoint.x, scrollPoint.y})) {
                if (rotation != 0) {
                    return false;
                }
                if (scrollPoint.x < limitRect.left || scrollPoint.x > limitRect.right) {
                    distanceX = 0;
                }
                if (scrollPoint.y < limitRect.top || scrollPoint.y > limitRect.bottom) {
                    distanceY = 0;
                }
            }
            // A second check keeps the candidate within the view itself.
            if (scrollPoint.x < 0 || scrollPoint.x > getWidth()) distanceX = 0;
            if (scrollPoint.y < 0 || scrollPoint.y > getHeight()) distanceY = 0;
            if (distanceX == 0 && distanceY == 0) return false;
            // The remaining deltas may be partly zeroed, so the center only moves along the
            // allowed axis.
            center.offset((int) -distanceX, (int) -distanceY);
            if (colorSubject != null) {
                double[] rotated = rotatePoint(new float[]{center.x, center.y});
                // Each move feeds the debounced stream, and only the position where the finger
                // settles gets a color.
                colorSubject.onNext(rotated);
            }
            invalidate();
            return super.onScroll(e1, e2, distanceX, distanceY);

        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Reports the current center, not the touch point, in the rectangle's unrotated frame.
            if (touchListener != null) {
                double[] rotated = rotatePoint(new float[]{center.x, center.y});
                touchListener.onDragStart(rotated);
            }
            // Returning true on down is needed for the detector to deliver scroll and tap events.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only taps outside the limit rectangle reach the listener.
            if (touchListener != null && !containsPoint(new float[]{e.getX(), e.getY()})) {
                touchListener.onSingleTap(e);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Callbacks that receive positions already rotated into the limit rectangle's unrotated frame.
     */
    public interface ChromaViewListener {

        /**
         * A return of 0 is treated as "no color" and leaves the reticle unchanged.
         */
        int getColor(double[] rotated);

        /**
         * on drag start
         */
        void onDragStart(double[] rotated);

        /**
         * on drag end
         */
        void onDragEnd(double[] rotated);

        /**
         * on single tap
         */
        void onSingleTap(MotionEvent event);
    }
}
