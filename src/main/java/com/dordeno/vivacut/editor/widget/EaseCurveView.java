/*
 * Draws an inset panel with a 4×4 grid and a cubic Bézier curve from a bottom-left end point to a
 * top-right end point, with two control points the user drags with a finger. onSizeChanged fixes
 * the end points and resets the control points, and draw paints the panel, then the grid, then the
 * curve. onTouchEvent asks findTouchedPoint for a control point, moves it inside the panel and
 * notifies the listener when the finger lifts. setCtrPoints and the getFixed getters convert
 * between pixel positions and a 0–10000 scale over the inner panel. All of them read mWidth,
 * mHeight and the paddings, so these conversions only hold after the first size change.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;

import java.util.Objects;

/**
 * 加减速属性 自定义曲线图的面板
 */
public final class EaseCurveView extends View {
    private final int panelColor = -15724528;
    private final int gridLineColor = -13684945;
    private final int curveColor = -1;
    private final int pointColor = curveColor;
    private final int ctrColor = -8757249;
    private final int rowCount = 4;
    private final int columnCount = 4;
    /**
     * The dp sizes are converted to pixels once, when the instance is built.
     */
    private final float gridLineWidth = DimenUtils.dpToPixel(1.0f);
    private final float curveLineWidth = DimenUtils.dpToPixel(2.0f);
    private final float ctrPointOuterRadius = DimenUtils.dpToPixel(7.0f);
    private final float endPointRadius = DimenUtils.dpToPixel(5.0f);
    private final float ctrPointInnerRadius = DimenUtils.dpToPixel(6.0f);
    private final float verticalPadding = DimenUtils.dpToPixel(20.0f);
    private final float horizontalPadding = DimenUtils.dpToPixel(19.0f);
    private int mWidth;
    private int mHeight;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so every shape drawn with these paints gets smoothed edges.
     */
    private final Paint panelPaint = new Paint(1);
    private final Paint curvePaint = new Paint(1);
    private final Paint ctrLinePaint = new Paint(1);
    private final Paint gridPaint = new Paint(1);
    private final Paint pointPaint = new Paint(1);
    private final Paint ctrPointInnerPaint = new Paint(1);
    private final PointF startPoint = new PointF(); //起点坐标
    private final PointF endPoint = new PointF(); //终点坐标
    private final PointF leftCtrPoint = new PointF(); //左控制点坐标
    private final PointF rightCtrPoint = new PointF(); //右控制点坐标
    /**
     * This field holds a reference to one of the two control point objects, not a copy, so writing
     * to it moves that control point directly. It becomes null after a down that hits neither
     * point.
     */
    private PointF selectedPoint = new PointF(); //被手指选中的点
    private CtrPointsUpdateListener ctrPointsUpdateListener; //控制点更新时的回调接口
    private boolean isPointSelected; //false: 没有点被手指选中［不允许执行move动作］; true: 已经有点被手指选中［允许执行move动作］

    /**
     * The holder declares no members and is reachable only through this static field.
     */
    public static final Companion Companion = new Companion();

    /**
     * 设置自定义加速减速曲线的左右控制点信息回调接口
     */
    public interface CtrPointsUpdateListener {
        /**
         * 手指抬起时回调
         * @param value true : 被拖动的点是左控制点; false : 其他情况
         */
        void onCtrPointsChanged(boolean value);
    }

    /**
     * Both constructors end up here, so every instance gets these paints. The curve and
     * control-line paints use STROKE so the path is outlined rather than filled, and the point
     * paints keep the default fill style.
     */
    private void init() {
        this.panelPaint.setColor(this.panelColor);
        this.gridPaint.setColor(this.gridLineColor);
        this.gridPaint.setStrokeWidth(this.gridLineWidth);
        this.curvePaint.setColor(this.curveColor);
        this.curvePaint.setStyle(Paint.Style.STROKE);
        this.curvePaint.setStrokeWidth(this.curveLineWidth);
        this.ctrLinePaint.setColor(this.ctrColor);
        this.ctrLinePaint.setStyle(Paint.Style.STROKE);
        this.ctrLinePaint.setStrokeWidth(this.curveLineWidth);
        this.pointPaint.setColor(this.pointColor);
        this.ctrPointInnerPaint.setColor(this.ctrColor);
    }

    public EaseCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public EaseCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        // The end points sit on the inner panel corners: the start at bottom-left and the end at
        // top-right, because screen y grows downward.
        this.startPoint.x = this.horizontalPadding;  //起点所在位置
        this.startPoint.y = (float)this.mHeight - this.verticalPadding;
        this.endPoint.x = (float)this.mWidth - this.horizontalPadding;  //终点所在位置
        this.endPoint.y = this.verticalPadding;
        // This reset overwrites any positions passed to setCtrPoints before the first layout,
        // since those were computed with a size of zero.
        this.updateCtrPoints();
        this.invalidate();
    }

    /**
     * 当宽高大小定义好之后控制点的位置
     */
    private void updateCtrPoints() {
        // The left point goes one column right of the panel's left edge and one row up from its
        // bottom. Example: with mWidth 400 and a horizontal padding of 20 px, the inner width is
        // 360, so x = 360 / 4 + 20 = 110.
        this.leftCtrPoint.x = ((float)this.mWidth - 2.0f * this.horizontalPadding) / (float) this.columnCount + this.horizontalPadding;
        this.leftCtrPoint.y = (float)this.mHeight - ((float)this.mHeight - 2.0f * this.verticalPadding) / (float) this.rowCount - this.verticalPadding;
        // The right point mirrors the left one, one column in from the right edge and one row down
        // from the top. These positions match what setDefaultCtrPoints produces.
        this.rightCtrPoint.x = (float)this.mWidth - ((float)this.mWidth - 2.0f * this.horizontalPadding) / (float) this.columnCount - this.horizontalPadding;
        this.rightCtrPoint.y = ((float)this.mHeight - 2.0f * this.verticalPadding) / (float) this.rowCount + this.verticalPadding;
    }

    public final void setOnCtrPointsUpdateCallBack(CtrPointsUpdateListener callBack) {
        this.ctrPointsUpdateListener = callBack;
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw paints the background first. The panel is then inset by the paddings, and the
        // end-point circles centred on its corners extend into that margin.
        super.draw(canvas);
        //画灰色的面板底色
        canvas.drawRect(this.horizontalPadding, this.verticalPadding, (float)this.mWidth - this.horizontalPadding, (float)this.mHeight - this.verticalPadding, this.panelPaint);
        // The grid is painted before the curve, so the curve and its points lie on top of the grid
        // lines.
        this.drawGrid(canvas);
        this.drawCurve(canvas);
    }

    private void drawCurve(Canvas canvas) {
        // A new Path is built on every frame, so control points moved by touch or by setCtrPoints
        // show up on the next invalidate.
        Path curvePath = new Path();
        curvePath.moveTo(this.startPoint.x, this.startPoint.y);
        curvePath.cubicTo(this.leftCtrPoint.x, this.leftCtrPoint.y, this.rightCtrPoint.x, this.rightCtrPoint.y, this.endPoint.x, this.endPoint.y);
        //画曲线
        canvas.drawPath(curvePath, this.curvePaint);
        //画左边控制点
        canvas.drawLine(this.leftCtrPoint.x, this.leftCtrPoint.y, this.startPoint.x, this.startPoint.y, this.ctrLinePaint);
        // The inner circle is one dp smaller and drawn in the control colour over the outer
        // pointColor circle, which leaves a thin ring. Swapping these two calls would cover the
        // inner disc.
        canvas.drawCircle(this.leftCtrPoint.x, this.leftCtrPoint.y, this.ctrPointOuterRadius, this.pointPaint);
        canvas.drawCircle(this.leftCtrPoint.x, this.leftCtrPoint.y, this.ctrPointInnerRadius, this.ctrPointInnerPaint);
        //画右边控制点
        canvas.drawLine(this.rightCtrPoint.x, this.rightCtrPoint.y, this.endPoint.x, this.endPoint.y, this.ctrLinePaint);
        canvas.drawCircle(this.rightCtrPoint.x, this.rightCtrPoint.y, this.ctrPointOuterRadius, this.pointPaint);
        canvas.drawCircle(this.rightCtrPoint.x, this.rightCtrPoint.y, this.ctrPointInnerRadius, this.ctrPointInnerPaint);
        //画起点与终点
        canvas.drawCircle(this.startPoint.x, this.startPoint.y, this.endPointRadius, this.pointPaint);
        canvas.drawCircle(this.endPoint.x, this.endPoint.y, this.endPointRadius, this.pointPaint);
    }

    private void drawGrid(Canvas canvas) {
        for(int column = 0; column < this.columnCount - 1; ++column) {
            float columnWidth = ((float)this.mWidth - 2.0f * this.horizontalPadding) / (float) this.columnCount;
            canvas.drawLine(columnWidth * (float)(column + 1) + this.horizontalPadding, this.verticalPadding, columnWidth * (float)(column + 1) + this.horizontalPadding, (float)this.mHeight - this.verticalPadding, this.gridPaint);
        }

        // The rows follow the same scheme, giving three horizontal lines spaced one quarter of the
        // inner height apart.
        for(int row = 0; row < this.rowCount - 1; ++row) {
            float rowHeight = ((float)this.mHeight - 2.0f * this.verticalPadding) / (float) this.rowCount;
            canvas.drawLine(this.horizontalPadding, rowHeight * (float)(row + 1) + this.verticalPadding, (float)this.mWidth - this.horizontalPadding, rowHeight * (float)(row + 1) + this.verticalPadding, this.gridPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so the pointer-down and pointer-up actions of a
        // second finger match no case and are ignored.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                // A miss stores null and leaves isPointSelected untouched.
                this.selectedPoint = this.findTouchedPoint(x, y);
                if (selectedPoint != null) {
                    this.isPointSelected = true;
                    // The chosen control point jumps to the exact finger position, even though the
                    // hit area is wider than its drawn circle.
                    this.selectedPoint.x = x;
                    this.selectedPoint.y = y;
                    this.invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                 float x = event.getX();
                 float y = event.getY();
                 if (this.isPointSelected) {
                    // Each coordinate is clamped to the inner panel rectangle, and the result is
                    // written straight into the control point that selectedPoint refers to.
                    if (x > (float)this.mWidth - this.horizontalPadding) {
                        this.selectedPoint.x = (float)this.mWidth - this.horizontalPadding;
                    } else if (x < this.horizontalPadding) {
                        this.selectedPoint.x = this.horizontalPadding;
                    } else {
                        this.selectedPoint.x = x;
                    }

                    if (y > (float)this.mHeight - this.verticalPadding) {
                        this.selectedPoint.y = (float)this.mHeight - this.verticalPadding;
                    } else if (y < this.verticalPadding) {
                        this.selectedPoint.y = this.verticalPadding;
                    } else {
                        this.selectedPoint.y = y;
                    }

                    this.invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The listener is called on every lift, even when nothing was dragged.
                // Objects.equals uses PointF.equals, which compares coordinates, so the flag is
                // true when the left point was selected and false when the last down hit nothing.
                this.isPointSelected = false;
                if (this.ctrPointsUpdateListener != null) {
                    this.ctrPointsUpdateListener.onCtrPointsChanged(Objects.equals(this.selectedPoint, this.leftCtrPoint));
                }
                break;
            }
        }
        // Returning true for every event, including a down that misses, keeps this view receiving
        // the rest of the gesture.
        return true;
    }

    /**
     * Builds squares of half-side touchRange around each control point and around the touch, and
     * reports a hit when the touch square overlaps a point's square, that is, when the finger is
     * within less than 2 × touchRange on both axes. Example: an outer radius of 14 px gives
     * touchRange 28, so a touch 50 px away on each axis still hits. The left point is tested first
     * and wins when both overlap.
     */
    private PointF findTouchedPoint(float x, float y) {
        Path pointLeft = new Path();
        Path pointRight = new Path();
        float touchRange = this.ctrPointOuterRadius * 2.0f;
        pointLeft.moveTo(this.leftCtrPoint.x, this.leftCtrPoint.y);
        pointLeft.addRect(new RectF(this.leftCtrPoint.x - touchRange, this.leftCtrPoint.y - touchRange, this.leftCtrPoint.x + touchRange, this.leftCtrPoint.y + touchRange), Path.Direction.CW);
        pointRight.moveTo(this.rightCtrPoint.x, this.rightCtrPoint.y);
        pointRight.addRect(new RectF(this.rightCtrPoint.x - touchRange, this.rightCtrPoint.y - touchRange, this.rightCtrPoint.x + touchRange, this.rightCtrPoint.y + touchRange), Path.Direction.CW);
        Path touchPoint = new Path();
        touchPoint.moveTo(x, y);
        touchPoint.addRect(new RectF(x - touchRange, y - touchRange, x + touchRange, y + touchRange), Path.Direction.CW);
        // op replaces touchPoint with the intersection, which is why the touch square is rebuilt
        // before the right point is tested.
        touchPoint.op(pointLeft, Path.Op.INTERSECT);
        if (!touchPoint.isEmpty()) {
            return this.leftCtrPoint;
        } else {
            touchPoint = new Path();
            touchPoint.moveTo(x, y);
            touchPoint.addRect(new RectF(x - touchRange, y - touchRange, x + touchRange, y + touchRange), Path.Direction.CW);
            touchPoint.op(pointRight, Path.Op.INTERSECT);
            return (!touchPoint.isEmpty()) ? this.rightCtrPoint : null;
        }
    }

    /**
     * x is the distance from the panel's left edge and y the distance from its top edge, each as a
     * fraction of the inner size times 10000. A point at the panel centre gives (5000, 5000).
     * Before the first size change both sizes are 0, so each divisor is minus twice the padding.
     */
    public final PointF getFixedLeftCtrPoint() {
        PointF point = new PointF();
        point.x = (this.leftCtrPoint.x - this.horizontalPadding) / ((float)this.mWidth - 2.0f * this.horizontalPadding) * 10000.0F;
        point.y = (this.leftCtrPoint.y - this.verticalPadding) / ((float)this.mHeight - 2.0f * this.verticalPadding) * 10000.0F;
        return point;
    }

    /**
     * Uses the same mapping as getFixedLeftCtrPoint, applied to the right control point.
     */
    public final PointF getFixedRightCtrPoint() {
        PointF point = new PointF();
        point.x = (this.rightCtrPoint.x - this.horizontalPadding) / ((float)this.mWidth - 2.0f * this.horizontalPadding) * 10000.0F;
        point.y = (this.rightCtrPoint.y - this.verticalPadding) / ((float)this.mHeight - 2.0f * this.verticalPadding) * 10000.0F;
        return point;
    }

    /**
     * Maps values on the 0–10000 scale to pixels inside the panel. x runs left to right, while y
     * is inverted so 0 is the panel bottom and 10000 its top. Example: an inner height of 360, a
     * vertical padding of 20 and leftY 2500 give y = 360 × 0.75 + 20 = 290. Inputs are not
     * clamped, so values outside 0–10000 place points outside the panel.
     */
    public final void setCtrPoints(int leftX, int leftY, int rightX, int rightY) {
        this.leftCtrPoint.x = ((float)this.mWidth - 2.0f * this.horizontalPadding) * ((float)leftX / 10000.0F) + this.horizontalPadding;
        this.leftCtrPoint.y = ((float)this.mHeight - 2.0f * this.verticalPadding) * ((10000.0F - (float)leftY) / 10000.0F) + this.verticalPadding;
        this.rightCtrPoint.x = ((float)this.mWidth - 2.0f * this.horizontalPadding) * ((float)rightX / 10000.0F) + this.horizontalPadding;
        this.rightCtrPoint.y = ((float)this.mHeight - 2.0f * this.verticalPadding) * ((10000.0F - (float)rightY) / 10000.0F) + this.verticalPadding;
        this.invalidate();
    }

    /**
     * 2500 and 7500 put the points one quarter and three quarters of the way along both axes, the
     * same spots updateCtrPoints computes. The float literals convert exactly to those ints.
     */
    public final void setDefaultCtrPoints() {
        int leftValue = (int)2500.0F;
        int rightValue = (int)7500.0F;
        this.setCtrPoints(leftValue, leftValue, rightValue, rightValue);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
