/*
 * Draws editing handles over a shape mask and turns touch gestures into changes of a shared
 * MaskData object. One finger drags the center, a softness chevron or a side width handle, two
 * fingers scale and rotate, and a quick tap toggles the handles. setMaskData supplies the data
 * object, the clamping bounds and the listener. Gestures write into that object in place and
 * report each change through onMaskChanged; when a touch that is not a tap lifts, a change type is
 * sent to onOperationEnd. draw recomputes handleOffset and the next ACTION_DOWN reuses it for hit
 * testing, so hit zones follow the last drawn layout.
 */
package com.dordeno.vivacut.editor.stage.effect.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskUtils;

public class CusMaskGestureView extends View {
    private MaskData maskData;
    private Paint paint;
    private Paint dashPaint;
    /**
     * One density-independent pixel in pixels, and every size below is a multiple of it; on a 3x
     * screen, touchSlop is 6 px, handleLength 18 px, handleSize 60 px and softnessRange 120 px.
     */
    private int unitPx;
    private int touchSlop;
    private int handleLength;
    private int handleGap;
    private int handleSize;
    /**
     * Pixel distance that spans the full softness scale of 0 to 10000, used both to place the
     * chevrons in draw and to turn drag distance back into softness.
     */
    private int softnessRange;
    /**
     * Distance from the center to the softness chevrons. draw writes it and getSingleTouchMode
     * reads it, so hit testing uses whatever layout was last drawn (0 before any draw that reached
     * the handles).
     */
    private int handleOffset;
    /**
     * These flags are set during a gesture when the matching property changes, and finishTouch
     * clears them as it turns them into the type passed to onOperationEnd.
     */
    private boolean softnessChanged;
    private boolean positionChanged;
    private boolean radiusXChanged;
    private boolean rotationChanged;
    private boolean sizeChanged;
    private float arrowSize;
    /**
     * Upper limits for radius and radiusX during pinch scaling and width dragging; only
     * setMaskData sets them, to twice the screen height.
     */
    public float maxRadius;
    public float maxRadiusX;
    /**
     * Allows single-finger move handling; two-finger handling clears it, so the finger left after
     * a pinch cannot start a drag.
     */
    private boolean touching = false;
    /**
     * True from a single-finger down until the finger moves beyond touchSlop, a second finger
     * moves or the touch ends; while true, movement is ignored and an up may count as a tap.
     */
    private boolean tapPending = false;
    private long downTime;
    private float downX;
    private float downY;
    private int touchMode = 0; // 0 移动，1,2 调整羽化，3,4 调整宽度
    private boolean rotating = false; // 旋转中
    private boolean scaling = false; // 缩放中
    /**
     * Pinch baseline; 0 means no baseline yet, so the first two-finger move only records start
     * values.
     */
    private float startDistance = 0;
    private float startAngle = 0;
    private float startCenterX = 0;
    private float startCenterY = 0;
    private int startSoftness = 0;
    private float startRotation = 0;
    private float startRadius = 0;
    private float startRadiusX = 0;
    private MaskGestureListener listener;
    private boolean hideOperations = false;
    /**
     * Rotation of the clamping bounds about their center, in degrees; drags are clamped in the
     * unrotated frame of the bounds.
     */
    public float baseRotation;
    public RectF bounds;

    /**
     * Callbacks: onMaskChanged on each applied change, onTouchDown on every down, onOperationEnd
     * with a change type when a non-tap touch ends, and onTap when a tap reveals the handles.
     */
    public interface MaskGestureListener{
        void onMaskChanged();
        void onOperationEnd(int type);
        void onTouchDown();
        void onTap();
    }

    public CusMaskGestureView(Context context) {
        super(context);
        init(context);
    }

    public CusMaskGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusMaskGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sizes come from the density unit; both paints share one color, a solid 2 dp stroke for
     * handles and a 1 dp dashed stroke (2 dp on, 2 dp off) for guide lines and outlines.
     */
    private void init(Context context) {
        unitPx = DensityUtils.dipToPx(1.0F);
        touchSlop = unitPx * 2;
        handleLength = unitPx * 6;
        handleGap = unitPx * 8;
        handleSize = unitPx * 20;
        softnessRange = unitPx * 40;
        arrowSize = (float)Math.sqrt(touchSlop);
        paint = new Paint();
        paint.setColor(context.getApplicationContext().getResources().getColor(R.color.color_ff203d));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(touchSlop);
        dashPaint = new Paint();
        dashPaint.setColor(context.getApplicationContext().getResources().getColor(R.color.color_ff203d));
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(unitPx);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{touchSlop, touchSlop}, 0));
    }

    /**
     * Hiding stops draw from painting handles and stops move handling, but down and up are still
     * processed, so a tap can show the handles again.
     */
    public void setHideOperaView(boolean hide){
        hideOperations = hide;
        invalidate();
    }

    /**
     * Changes shape mode and inversion on the current data if there is any, records the choice
     * with the event tracker and redraws; mode 0 draws no handles.
     */
    public void updateMode(int mode,boolean isInvert) {
        if (maskData != null) {
            maskData.maskMode = mode;
            maskData.invert = isInvert;
        }
        CollageEventTracker.trackMaskTools(mode, isInvert);
        invalidate();
    }

    /**
     * Gestures have no effect until data is set, since onTouchEvent ignores input while maskData
     * is null; if bounds is null, dragging is not clamped.
     */
    public void setMaskData(MaskData data,RectF bounds,float rotation,MaskGestureListener listener) {
        maskData = data;
        this.bounds = bounds;
        baseRotation = rotation;
        maxRadius = DimenUtils.getScreenHeight() * 2;
        maxRadiusX = maxRadius;
        this.listener = listener;
        invalidate();
    }

    /**
     * Replaces data, bounds and base rotation but keeps the current listener and radius limits;
     * true forces the handles visible, while false leaves the hidden state as it is.
     */
    public void setMaskDataWithVisibility(MaskData data, RectF bounds, float rotation, boolean visibility) {
        maskData = data;
        this.bounds = bounds;
        baseRotation = rotation;
        if (visibility) {
            hideOperations = false;
        }
        invalidate();
    }

    /**
     * Swaps only the data object; listener, bounds and limits stay.
     */
    public void updateMaskData(MaskData maskData) {
        this.maskData = maskData;
        invalidate();
    }

    public MaskData getMaskData() {
        return maskData;
    }

    /**
     * Every applied change goes through here, so the view redraws and the owner is told in the
     * same step.
     */
    private void notifyChanged() {
        invalidate();
        if (listener != null) {
            listener.onMaskChanged();
        }
    }

    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (hideOperations) {
            return;
        }
        if (maskData == null || maskData.maskMode == 0) { // 未选择形状模式
            return;
        }
        // Everything after save is drawn in the mask's own frame: the canvas turns about the mask
        // center by maskData.rotation, so handles are laid out axis-aligned and rotate with the
        // mask.
        canvas.save();
        canvas.rotate(maskData.rotation, maskData.centerX, maskData.centerY); // 按中点旋转
        canvas.drawCircle(maskData.centerX, maskData.centerY, handleLength, paint); // 中心控制点
        if (maskData.maskMode == 1) { // 线性
            // Linear mode draws a dashed line through the center, split around the center circle
            // and running from minus one to two screen widths so it still crosses the view when
            // rotated.
            Path path = new Path();
            path.moveTo(-1 * DimenUtils.getScreenWidth(), maskData.centerY);
            path.lineTo(maskData.centerX - handleLength, maskData.centerY);
            Path path1 = new Path();
            path1.moveTo(maskData.centerX + handleLength, maskData.centerY);
            path1.lineTo(2 * DimenUtils.getScreenWidth(), maskData.centerY);
            canvas.drawPath(path, dashPaint);
            canvas.drawPath(path1, dashPaint);
        } else if (maskData.maskMode == 2) { // 镜像
            // Mirror mode draws two full-length dashed lines at radius above and below the center,
            // marking the edges of the band.
            Path path = new Path();
            path.moveTo(-1 * DimenUtils.getScreenWidth(), maskData.centerY - maskData.radius);
            path.lineTo(2 * DimenUtils.getScreenWidth(), maskData.centerY - maskData.radius);
            Path path1 = new Path();
            path1.moveTo(-1 * DimenUtils.getScreenWidth(), maskData.centerY + maskData.radius);
            path1.lineTo(2 * DimenUtils.getScreenWidth(), maskData.centerY + maskData.radius);
            canvas.drawPath(path, dashPaint);
            canvas.drawPath(path1, dashPaint);
        } else if (maskData.maskMode == 3) { // 圆形
            // radiusX is the horizontal half-width and radius the vertical half-height; the side
            // ticks sit handleLength outside the outline.
            canvas.drawOval(maskData.centerX - maskData.radiusX, maskData.centerY - maskData.radius,
                    maskData.centerX + maskData.radiusX, maskData.centerY + maskData.radius, dashPaint); // 外框
            canvas.drawLine(maskData.centerX - maskData.radiusX - handleLength, maskData.centerY - handleLength,
                    maskData.centerX - maskData.radiusX - handleLength, maskData.centerY + handleLength, paint); // 左侧控点
            canvas.drawLine(maskData.centerX + maskData.radiusX + handleLength, maskData.centerY - handleLength,
                    maskData.centerX + maskData.radiusX + handleLength, maskData.centerY + handleLength, paint); // 右侧控点
        } else if (maskData.maskMode == 4) { // 方块
            canvas.drawRect(maskData.centerX - maskData.radiusX, maskData.centerY - maskData.radius,
                    maskData.centerX + maskData.radiusX, maskData.centerY + maskData.radius, dashPaint); // 外框
            canvas.drawLine(maskData.centerX - maskData.radiusX - handleLength, maskData.centerY - handleLength,
                    maskData.centerX - maskData.radiusX - handleLength, maskData.centerY + handleLength, paint); // 左侧控点
            canvas.drawLine(maskData.centerX + maskData.radiusX + handleLength, maskData.centerY - handleLength,
                    maskData.centerX + maskData.radiusX + handleLength, maskData.centerY + handleLength, paint); // 右侧控点
        }
        // The softness chevrons move outward as softness grows; with handleSize 60 px,
        // handleLength 18 px, softnessRange 120 px and softness 5000, the offset is 30 + 18 + 60 =
        // 108 px.
        handleOffset = handleSize / 2 + handleLength + (int)(maskData.softness / 10000F * softnessRange); // 羽化控制点位置
        if (maskData.maskMode == 1) { // 线性 保持默认位置
            // nothing
        } else if (maskData.radius > handleSize / 2) { // 控制点随radius调整位置 避免重叠
            handleOffset = (int) maskData.radius + handleLength + (int)(maskData.softness / 10000F * softnessRange);
        }
        // Each chevron is two strokes whose tip lies handleGap plus arrowSize beyond handleOffset,
        // pointing away from the center.
        canvas.drawLine(maskData.centerX - handleGap, maskData.centerY - handleOffset,
                maskData.centerX + arrowSize / 2, maskData.centerY - handleOffset - handleGap - arrowSize, paint); // 上侧控点左三角
        canvas.drawLine(maskData.centerX - arrowSize / 2, maskData.centerY - handleOffset - handleGap - arrowSize,
                maskData.centerX + handleGap, maskData.centerY - handleOffset, paint); // 上侧控点右三角
        canvas.drawLine(maskData.centerX - handleGap, maskData.centerY + handleOffset,
                maskData.centerX + arrowSize / 2, maskData.centerY + handleOffset + handleGap + arrowSize, paint); // 下侧控点左三角
        canvas.drawLine(maskData.centerX - arrowSize / 2, maskData.centerY + handleOffset + handleGap + arrowSize,
                maskData.centerX + handleGap, maskData.centerY + handleOffset, paint); // 下侧控点右三角
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so the view keeps receiving the gesture. getAction is compared
        // without masking, so secondary-finger down and up events match no branch, and two-finger
        // handling runs on move events alone.
        if (maskData == null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) { // action down
            if (event.getPointerCount() == 1 && !tapPending) { // 单指 down
                tapPending = true;
                touching = true;
                downTime = System.currentTimeMillis();
            }
            if (listener != null) {
                listener.onTouchDown();
            }
            // Start values are captured on each down, so later moves apply deltas to them and not
            // to values already changed during this gesture.
            downX = event.getX(0);
            downY = event.getY(0);
            startCenterX = maskData.centerX;
            startCenterY = maskData.centerY;
            startSoftness = maskData.softness;
            startRadiusX = maskData.radiusX;
            // Hit testing uses the handleOffset from the last draw.
            touchMode = getSingleTouchMode();

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // action up or cancel
            finishTouch();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !hideOperations) { // action move
            if (event.getPointerCount() == 1) { // 单指 move
                handleMove(event);

            } else if (event.getPointerCount() > 1) { // 多指 move
                handleScale(event);
            }
        }
        return true;

    }

    private void handleMove(MotionEvent event) {
        if (!touching) { // 不是触摸模式
            return;
        }
        float moveX = event.getX(0);
        float moveY = event.getY(0);
        if (tapPending) { // 待判是否是tap
            float x_mw = moveX - downX;
            float y_mw = moveY - downY;
            // Until the finger travels more than touchSlop (2 dp) from the down point, the touch
            // may still be a tap and nothing changes.
            if ((float) Math.sqrt(x_mw * x_mw + y_mw * y_mw) > touchSlop) { // 移动超出阈值 认为是MOVE事件
                tapPending = false;

            } else {
                return;
            }
        }
        if (touchMode == 0) { // 移动
            // In move mode, the center follows the finger by the total offset since down.
            float dx = moveX - downX;
            float dy = moveY - downY;
            PointF dragPoint = new PointF(startCenterX + dx, startCenterY + dy);
            // Clamping happens in the frame of the bounds: the point is rotated by -baseRotation
            // about the bounds center, each coordinate is clamped to the rectangle, and the result
            // is rotated back.
            if (bounds != null) {// 控制矩形边界
                float centerX = bounds.centerX();
                float centerY = bounds.centerY();
                PointF rotatedPoint = GeometryUtils.rotatePoint(dragPoint, new PointF(centerX, centerY), -baseRotation);
                if (rotatedPoint.x > bounds.right) { // 右越界
                    rotatedPoint.x = bounds.right;
                } else if (rotatedPoint.x < bounds.left) { // 左越界
                    rotatedPoint.x = bounds.left;
                }
                if (rotatedPoint.y > bounds.bottom) { // 下越界
                    rotatedPoint.y = bounds.bottom;
                } else if (rotatedPoint.y < bounds.top) { // 上越界
                    rotatedPoint.y = bounds.top;
                }
                dragPoint = GeometryUtils.rotatePoint(rotatedPoint, new PointF(centerX, centerY), baseRotation);
            }
            // Only a real change is applied and reported, so a finger held past a clamped edge
            // does not keep notifying the listener.
            if (!dragPoint.equals(maskData.centerX, maskData.centerY)) {
                maskData.centerX = dragPoint.x;
                maskData.centerY = dragPoint.y;
                notifyChanged();
                positionChanged = true;
            }

        } else { // 旋转轴按中心点旋转
            // Both points are rotated by -rotation about the current center, so dx runs along the
            // mask's width axis and dy along its softness axis, matching the handles drawn on the
            // rotated canvas.
            PointF startPoint = GeometryUtils.rotatePoint(new PointF(downX, downY), new PointF(maskData.centerX, maskData.centerY), - maskData.rotation);
            PointF movePoint = GeometryUtils.rotatePoint(new PointF(moveX, moveY), new PointF(maskData.centerX, maskData.centerY), - maskData.rotation);
            float dx = movePoint.x - startPoint.x;
            float dy = movePoint.y - startPoint.y;
            if (touchMode == 1) { // 上 羽化
                // Dragging the top chevron upward gives a negative dy and raises softness; dy =
                // -60 px with softnessRange 120 px adds 5000.
                updateSoftness(-(int) (dy * 10000F / softnessRange));

            } else if (touchMode == 2) { // 下
                updateSoftness((int) (dy * 10000F / softnessRange));

            } else if (touchMode == 3) { // 左
                // On the left handle, moving left (negative dx) widens the shape; a result of zero
                // or less is ignored, which leaves radiusX at its last value.
                if (startRadiusX - dx > 0) {
                    maskData.radiusX = startRadiusX - dx;
                    if (maskData.radiusX > maxRadiusX) {
                        maskData.radiusX = maxRadiusX;
                    }
                    radiusXChanged = true;
                    notifyChanged();
                }

            } else if (touchMode == 4) { // 右
                if (startRadiusX + dx > 0) {
                    maskData.radiusX = startRadiusX + dx;
                    if (maskData.radiusX > maxRadiusX) {
                        maskData.radiusX = maxRadiusX;
                    }
                    radiusXChanged = true;
                    notifyChanged();
                }
            }
        }
    }

    private void handleScale(MotionEvent event) {
        // A second finger cancels any pending tap and single-finger drag. The first call only
        // records baselines. Scaling latches once the finger distance changes by more than
        // handleLength, and rotation once the angle changes by more than 5 degrees; each latched
        // effect is applied on the moves after that.
        tapPending = false;
        touching = false;
        if (startDistance > 0) {
            float newDistance = GeometryUtils.pointerDistance(event);
            float newAngle = GeometryUtils.pointerAngle(event);
            float dDis = newDistance - startDistance;
            float dAngle = newAngle - startAngle;
            boolean scale = false; // 是否需要通知改变
            if (maskData.maskMode == 1) { // 线性模式不支持大小缩放
                // nothing
            } else {
                if (scaling) { // 缩放模式
                    // Both radii use one factor, so the shape keeps its aspect ratio, and the
                    // factor is cut so neither radius passes its cap; startRadius 1000, maxRadius
                    // 2000 and a ratio of 3 give factor 2 and radius 2000.
                    float scaleFactor = newDistance / startDistance;
                    if (startRadius * scaleFactor > maxRadius) {
                        scaleFactor = maxRadius / startRadius;
                    }
                    if (startRadiusX * scaleFactor > maxRadiusX) {
                        scaleFactor = maxRadiusX / startRadiusX;
                    }
                    maskData.radius = startRadius * scaleFactor;
                    maskData.radiusX = startRadiusX * scaleFactor;
                    sizeChanged = true;
                    scale = true;
                } else {
                    if (Math.abs(dDis) > handleLength) { // 进入缩放模式
                        if (maskData.maskMode != 0 && maskData.maskMode != 1) { // 非线性模式才记录为缩放
                            scaling = true;
                        }
                        // The distance baseline resets when scaling latches, so the shape does not
                        // jump by the distance already covered; startRadius stays as captured on
                        // the first two-finger move.
                        startDistance = GeometryUtils.pointerDistance(event);
                    }
                }
            }
            if (rotating) { // 旋转模式
                // dAngle is measured from the angle captured when rotation latched and is added to
                // the rotation at that moment, then the result is normalized by CollageMaskUtils.
                maskData.rotation = startRotation + dAngle;
                maskData.rotation = CollageMaskUtils.normalizeAngle(maskData.rotation);
                rotationChanged = true;
                scale = true;
            } else {
                if (Math.abs(dAngle) > 5) { // 进入旋转模式
                    rotating = true;
                    startAngle = GeometryUtils.pointerAngle(event);
                    startRotation = maskData.rotation;
                }
            }
            // The listener is told only when a latched scale or rotation was applied on this move.
            if (scale) {
                notifyChanged();
            }
        } else {
            startDistance = GeometryUtils.pointerDistance(event);
            startAngle = GeometryUtils.pointerAngle(event);
            startRotation = maskData.rotation;
            startRadius = maskData.radius;
            startRadiusX = maskData.radiusX;
        }
    }

    private void finishTouch() {
        startDistance = 0;
        startAngle = 0;
        rotating = false;
        scaling = false;
        touching = false;
        AppHolder.getApplication().getResources();
        // When several properties changed, the last check wins: width 101 over softness 103 over
        // scale 106 over rotation 105 over move 102; -1 means nothing changed.
        int type = -1;
        if (maskData != null) {
            if (positionChanged) {
                positionChanged = false;
                type = 102;
                CollageEventTracker.trackMaskMove(maskData.maskMode, maskData.invert);
            }
            if (rotationChanged) {
                rotationChanged = false;
                type = 105;
                CollageEventTracker.trackMaskRotate(maskData.maskMode, maskData.invert);
            }
            if (sizeChanged) {
                sizeChanged = false;
                type = 106;
                CollageEventTracker.trackMaskScale(maskData.maskMode, maskData.invert);
            }
            if (softnessChanged) {
                softnessChanged = false;
                type = 103;
                CollageEventTracker.trackMaskBlurAdjust(maskData.maskMode, maskData.invert);
            }
            if (radiusXChanged) {
                radiusXChanged = false;
                type = 101;
                CollageEventTracker.trackMaskRectWidth(maskData.maskMode, maskData.invert);
            }
        }
        // A touch that moved past touchSlop or used two fingers reports onOperationEnd, even with
        // type -1.
        if (!tapPending) {
            if (listener != null) {
                listener.onOperationEnd(type);
            }
            return;
        }
        tapPending = false;
        // A tap shorter than 300 ms toggles the handles, and onTap fires only when they become
        // visible; a still press of 300 ms or more reports nothing.
        if ((System.currentTimeMillis() - downTime) < 300) { // 点击事件 调整显隐状态
            setHideOperaView(!hideOperations);
            if (!hideOperations) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        }
    }

    /**
     * Adds the drag offset to the softness at down and clamps the result to 0..10000; only a real
     * change is reported, so dragging past either end stops at the limit.
     */
    private void updateSoftness(int offsetSo) {
        int newValue = startSoftness + offsetSo;
        if (newValue > 10000) {
            newValue = 10000;
        } else if (newValue < 0) {
            newValue = 0;
        }
        if (newValue != maskData.softness) {
            maskData.softness = newValue;
            softnessChanged = true;
            notifyChanged();
        }
    }

    /**
     * Zones are half-planes in the mask frame, not just the handle areas. Anything beyond the
     * chevron line above or below the center adjusts softness, and this is checked first, so
     * corners go to softness. For ellipse and rectangle, points outside the left or right edge
     * change the width; everything else moves the mask.
     */
    private int getSingleTouchMode() {
        PointF downPoint = GeometryUtils.rotatePoint(new PointF(downX, downY), new PointF(maskData.centerX, maskData.centerY), -maskData.rotation);
        int mode = 0;
        if (downPoint.y <= (maskData.centerY - handleOffset - handleGap)) { // 上侧羽化控点
            mode = 1;
        } else if (downPoint.y >= (maskData.centerY + handleOffset + handleGap)) { // 下侧羽化控点
            mode = 2;
        } else if (maskData.maskMode == 4 || maskData.maskMode == 3) { // 圆形/方块 支持左右调整宽度
            if (downPoint.x <= (maskData.centerX - maskData.radiusX)) { // 左
                mode = 3;
            } else if (downPoint.x >= (maskData.centerX + maskData.radiusX)) { // 右
                mode = 4;
            }
        }
        return mode;
    }
}
