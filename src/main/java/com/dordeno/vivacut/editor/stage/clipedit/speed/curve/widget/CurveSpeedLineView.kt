/*
 * Draws a speed curve over a dashed grid and lets the user move a vertical focus line and drag the
 * curve's points. Points arrive in data units through setCurveDate and are mapped through xRange
 * and yRange onto the padded drawing area. CurveData then keeps them as index-aligned screen and
 * data lists. Every draw rebuilds a Path that joins neighbouring points with half-sine segments
 * from curveUp and curveDown. Touch, setFocusValue, insertPoint and removePoint all move focusX or
 * edit CurveData, then report through focusChangeListener. setRanges should be called before
 * setCurveDate, because conversion uses whatever ranges are set at that moment.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Range
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.util.EditorUtils
import kotlin.math.min
import kotlin.math.sin

class CurveSpeedLineView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    int: Int = 0
) : View(context, attributeSet, int) {

    /**
     * With 4 cells, three inner lines are drawn; the middle one (i == 2) is solid and shortened to
     * leave room for its label.
     */
    private val gridCount = 4
    private val dashEffect = DashPathEffect(
        floatArrayOf(
            DimenUtils.dp(6F).toFloat(),
            DimenUtils.dp(3F).toFloat()
        ), 0F
    )
    /**
     * Inset on every side; the plot area runs from padding to width - padding and from padding to
     * height - padding.
     */
    private val padding = DimenUtils.dp(10F).toFloat()
    private val nameMarginX = DimenUtils.dpToPixelFloat(5F)
    private val textPadding = DimenUtils.dpToPixelFloat(2F)
    private val curveStrokeWidth = DimenUtils.dpToPixelFloat(2F)
    private val focusRadius = DimenUtils.dp(9F).toFloat()
    private val pointRadius = DimenUtils.dp(9F).toFloat()
    /**
     * While a middle point is dragged, it is kept at least this far from each neighbour's x.
     */
    private val minPointGap = pointRadius
    /**
     * Data ranges mapped onto the plot area; changing them does not convert points that are
     * already stored.
     */
    private var xRange: Range<Float> = Range(0F, 100F)
    private var yRange: Range<Float> = Range(0F, 100F)

    private val bgPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.color_0e1014)
    }
    private val gridPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        pathEffect = dashEffect
        color = ContextCompat.getColor(context, R.color.color_2e333d)
        strokeWidth = DimenUtils.dp(1F).toFloat()
    }

    private val curvePaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.color_ff203d)
        strokeWidth = curveStrokeWidth
    }

    private val focusFillPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.color_ff203d)
    }

    private val pointFillPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.color_0e1014)
    }

    private val pointStrokePaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        strokeWidth = DimenUtils.dp(1f).toFloat()
        color = ContextCompat.getColor(context, R.color.white)
    }

    private val focusLinePaint = Paint().apply {
        isDither = true
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.white)
        strokeWidth = DimenUtils.dp(2F).toFloat()
    }

    private val textPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.color_71747a)
        textSize = DimenUtils.dp(10F).toFloat()
    }
    private val namePaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#8071747a")
        textSize = DimenUtils.dp(12F).toFloat()
    }

    private var name: String? = null
    private val curvePath = Path()
    /**
     * Vertical distance between grid lines, (height - 2 * padding) / gridCount, set in updateSize.
     */
    private var stepY = 0f
    private var mWidth = 0
    private var mHeight = 0
    private var mStartY: Int = 0
    private var mStartX: Int = 0
    /**
     * Screen x of the focus line, kept inside [mStartX, endX] by the touch clamp and by
     * dataToScreenX.
     */
    private var focusX = 0f

    private var endX: Int = 0
    private var endY: Int = 0

    /**
     * Formats the y-axis labels for the lower bound, the upper bound and unitValue.
     */
    var bgTextFormat: (Float) -> String =
        { value -> EditorUtils.formatFloat(value) + "x" }

    private var clipRect: Rect = Rect(0, 0, 0, 0)

    /**
     * Screen-space copy of the curve; all editing and drawing use this, not curvePoints.
     */
    private val curveData = CurveData()
    /**
     * Points in data units. They are converted again whenever resetPoints runs, so a later resize
     * re-lays them out.
     */
    private var curvePoints: List<PointF> = emptyList()
    /**
     * Arguments are: true only when called from setFocusValue; the focus in data x; and the index
     * of the point within pointRadius of the focus, or -1.
     */
    var focusChangeListener: ((Boolean, Float, Int) -> Unit)? = null
    var finishMoveListener: ((Float) -> Unit)? = null

    private var isDragging = false
    /**
     * Index of the point hit on ACTION_DOWN, or -1 when the touch missed every point.
     */
    private var selectedIndex = -1
    private val touchSlop = DimenUtils.dp(4F).toFloat()
    private var needsRebuild = false
    /**
     * Speed value shown beside the solid middle grid line.
     */
    private val unitValue = 1f

    private var downX = 0f
    private var downY = 0f

    /**
     * Only stores the ranges; it neither converts existing points nor invalidates.
     */
    fun setRanges(rangeX: Range<Float>, rangeY: Range<Float>) {
        xRange = rangeX
        yRange = rangeY
    }

    /**
     * Replaces the curve and clears the selection. Before the first layout the converted points
     * collapse to x 0, but onSizeChanged converts curvePoints again once a real size is known.
     */
    fun setCurveDate(points: List<PointF>) {
        curveData.clear()
        curvePoints = points
        needsRebuild = true
        resetPoints()
        selectedIndex = -1
        invalidate()
    }

    fun setCurveName(name: String) {
        this.name = name
    }

    /**
     * Inserts only between two existing points: with no point to the right of the nearest-left
     * one, nothing happens. The y comes from interpolateY, so the new point sits exactly on the
     * drawn curve.
     */
    fun insertPoint() {
        val nearest = curveData.nearestIndexLeftOf(focusX)
        val next = curveData.pointAt(nearest + 1)
        if (next == null) return
        val y = interpolateY(nearest, focusX).toFloat()
        // nearest + 1 is at least 1, so CurveData.add never ignores this index.
        curveData.add(nearest + 1, PointF(focusX, y))
        selectedIndex = nearest + 1
        focusChangeListener?.invoke(
            false, screenToDataX(focusX),
            curveData.indexAtX(focusX)
        )
        invalidate()
    }

    /**
     * indexAtX gives -1 when no point lies under the focus, and removeAt ignores -1 and 0, so
     * nothing happens then and the first point can never be removed.
     */
    fun removePoint() {
        val removeIndex = curveData.indexAtX(focusX)
        curveData.removeAt(removeIndex)
        selectedIndex = -1
        focusChangeListener?.invoke(
            false, screenToDataX(focusX),
            curveData.indexAtX(focusX)
        )
        invalidate()
    }

    fun getCoordPoints(): List<PointF> = curveData.coordPoints

    /**
     * The value is clamped to the plot area by dataToScreenX, so an out-of-range value lands on an
     * edge.
     */
    fun setFocusValue(value: Float) {
        focusX = dataToScreenX(value)
        focusChangeListener?.invoke(
            true, screenToDataX(focusX),
            curveData.indexAtX(focusX)
        )
        invalidate()
    }

    /**
     * The grid is drawn even when empty; the curve needs at least one point, because
     * buildCurvePath reads index 0.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        drawGrid(canvas)
        if (curveData.size() > 0) {
            drawCurve(canvas)
        }
    }

    /***
     * 画网格线
     */
    private fun drawGrid(canvas: Canvas?) {
        canvas ?: return
        canvas.drawRect(clipRect, bgPaint)
        for (i in 1 until gridCount) {
            // With an even grid count, the middle line is drawn solid and ends before the unit
            // label; the dash effect is restored right after so the other lines stay dashed.
            if (i == gridCount / 2 && gridCount % 2 == 0) {
                gridPaint.pathEffect = null
                val lineXe =
                    endX - textPaint.measureText(bgTextFormat(unitValue)) - textPadding
                canvas.drawLine(
                    mStartX.toFloat(),
                    mStartY + stepY * i,
                    lineXe,
                    mStartY + stepY * i, gridPaint
                )
                gridPaint.pathEffect = dashEffect
            } else {
                canvas.drawLine(
                    mStartX.toFloat(), mStartY + stepY * i,
                    endX.toFloat(), mStartY + stepY * i, gridPaint
                )
            }
        }
        name?.let { name ->
            canvas.drawText(
                name.toString(),
                mStartX + nameMarginX, mStartY + namePaint.fontSpacing, namePaint
            )
        }
        var yMaxTextLeft = endX.toFloat() - textPaint.measureText(bgTextFormat(yRange.upper)) - textPadding
        var yUnitTextLeft = endX - textPaint.measureText(bgTextFormat(unitValue)) - textPadding
        var yMinTextLeft = endX.toFloat() - textPaint.measureText(bgTextFormat(yRange.lower)) - textPadding
        // Lower label sits just above the bottom edge, upper label one font line below the top,
        // and the unit label roughly on the middle line.
        canvas.drawText(bgTextFormat(yRange.lower), yMinTextLeft, endY - textPadding, textPaint)
        canvas.drawText(bgTextFormat(unitValue), yUnitTextLeft, (endY + textPaint.fontSpacing) / 2, textPaint)
        canvas.drawText(
            bgTextFormat(yRange.upper),
            yMaxTextLeft,
            mStartY + textPaint.fontSpacing, textPaint
        )
    }

    private fun drawCurve(canvas: Canvas?) {
        buildCurvePath()
        canvas?.drawPath(curvePath, curvePaint)
        drawFocusLine(canvas)

        // The point under the focus is skipped here and drawn last in the filled focus style, so
        // it stays on top of the others.
        val focusIndex = curveData.indexAtX(focusX)
        for (i in 0 until curveData.points.size) {
            if (i == focusIndex) continue
            curveData.pointAt(i)?.let { point ->
                canvas?.drawCircle(point.x, point.y, pointRadius, pointFillPaint)
                canvas?.drawCircle(point.x, point.y, pointRadius, pointStrokePaint)
            }
        }

        curveData.pointAt(focusIndex)?.let { point ->
            canvas?.drawCircle(point.x, point.y, focusRadius, focusFillPaint)
            canvas?.drawCircle(point.x, point.y, focusRadius, pointStrokePaint)
        }
    }

    private fun drawFocusLine(canvas: Canvas?) {
        canvas?.drawLine(focusX, mStartY.toFloat(), focusX, endY.toFloat(), focusLinePaint)
    }

    /**
     * Rebuilds CurveData from curvePoints using the current size and ranges.
     */
    private fun resetPoints() {
        curveData.clear()
        curveData.addAll(
            toScreenPoints(curvePoints)
        )
        needsRebuild = false
    }

    /**
     * Uses the same half-sine formulas as buildCurvePath. Example: x0=0, x1=100, y0=100, y1=200,
     * x=50 gives 100 + curveDown(100,100,50) = 100 + 50 = 150. Returns 0.0 when index + 1 has no
     * point.
     */
    private fun interpolateY(index: Int, x: Float): Double {
        val nextIndex = index + 1
        val x0 = curveData.xValues.getOrNull(index) ?: return 0.0

        val x1 = curveData.xValues.getOrNull(nextIndex) ?: return 0.0

        val y0 = curveData.yValues.getOrNull(index) ?: return 0.0

        val y1 = curveData.yValues.getOrNull(nextIndex) ?: return 0.0
        return when {
            y0 == y1 -> y0.toDouble()
            y0 < y1 -> y0.toDouble() + curveDown(y1 - y0, x1 - x0, x - x0)
            else -> y1.toDouble() + curveUp(y0 - y1, x1 - x0, x - x0)
        }
    }

    /**
     * Starts at the left edge at the first point's height and ends flat out to endX, so the curve
     * spans the whole width even when the points don't.
     */
    private fun buildCurvePath() {
        curvePath.reset()
        val xValues = curveData.xValues
        val yValues = curveData.yValues
        curvePath.moveTo(mStartX.toFloat(), yValues[0])
        curvePath.lineTo(xValues[0], yValues[0])
        if (curveData.size() <= 1) return
        val currentSize = xValues.size
        var step: Float
        var x0 = 1f
        var y0 = 1f
        var isFirst = false
        // isFirst means a previous point exists: the first pass only records x0/y0, and each later
        // pass draws the segment from the previous point to point i.
        for (i in 0 until currentSize) {
            if (isFirst) {
                if (yValues[i] == y0) {
                    curvePath.lineTo(xValues[i], yValues[i])
                } else if (yValues[i] < y0) {
                    val endY = (y0 - yValues[i])
                    // Each eased segment is sampled at 201 evenly spaced x positions, j = 0..200,
                    // as straight lineTo steps.
                    step = (xValues[i] - x0) / 200
                    for (j in 0..200) {
                        curvePath.lineTo(
                            x0 + j * step,
                            yValues[i] + curveUp(endY, (xValues[i] - x0), j * step).toFloat()
                        )
                    }
                }
                if (yValues[i] > y0) {
                    val endY = (yValues[i] - y0)
                    step = (xValues[i] - x0) / 200
                    for (j in 0..200) {
                        curvePath.lineTo(
                            x0 + j * step,
                            y0 + curveDown(endY, (xValues[i] - x0), j * step).toFloat()
                        )
                    }
                }
            }
            x0 = xValues[i]
            y0 = yValues[i]
            isFirst = true
        }
        curvePath.lineTo(xValues[curveData.size() - 1], yValues[curveData.size() - 1])
        curvePath.lineTo(endX.toFloat(), yValues[curveData.size() - 1])
    }

    /**
     * After a real resize, the current points, drags included, are kept in data units so
     * resetPoints can lay them out for the new size. On first layout the old size is 0, so the
     * curvePoints given earlier are used.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldw > 0 && oldh > 0) curvePoints = curveData.coordPoints.toList()
        updateSize(w, h)
    }

    /**
     * Recomputes the plot bounds, moves the focus back to the left edge, rebuilds the points and
     * reports the new focus.
     */
    private fun updateSize(width: Int, height: Int) {
        mWidth = width
        mHeight = height
        mStartX = padding.toInt()
        mStartY = padding.toInt()
        endX = (mWidth - padding).toInt()
        endY = (mHeight - padding).toInt()
        focusX = mStartX.toFloat()
        resetPoints()
        focusChangeListener?.invoke(
            false, screenToDataX(focusX),
            curveData.indexAtX(focusX)
        )
        stepY = (mHeight - 2 * padding) / gridCount
        clipRect = Rect(mStartX, mStartY, endX, endY)
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture. Coordinates are
     * clamped to the plot area first.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        val x = event.x
        val y = event.y
        val curX = clampX(x)
        val curY = clampY(y)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A hit selects a point for dragging; a miss only moves the focus line.
                selectedIndex = curveData.hitTest(curX, curY)
                focusX = curX
                downX = curX
                downY = curY
                focusChangeListener?.invoke(
                    false, screenToDataX(focusX),
                    curveData.indexAtX(focusX)
                )
                isDragging = selectedIndex != -1
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                var targetX = curX
                if (isDragging) {
                    // Middle points may move horizontally between their neighbours, minus the gap.
                    // The first and last points keep their x and only move vertically.
                    if (selectedIndex != 0 && selectedIndex != curveData.size() - 1) {
                        val lower =
                            curveData.pointAt(selectedIndex - 1)?.x?.plus(minPointGap)
                                ?: mStartX.toFloat()
                        val upper =
                            curveData.pointAt(selectedIndex + 1)?.x?.minus(minPointGap)
                                ?: endX.toFloat()
                        if (targetX <= lower) targetX = lower
                        else if (targetX >= upper) targetX = upper
                    } else {
                        val selectedX = curveData.pointAt(selectedIndex)?.x ?: when (selectedIndex) {
                            0 -> mStartX.toFloat()
                            else -> endX.toFloat()
                        }

                        targetX =selectedX
                    }
                    // The point takes the clamped x and the finger's clamped y, and the point's
                    // data coordinates are recomputed.
                    curveData.set(selectedIndex, PointF(targetX, curY))
                }
                // Without a drag the focus just follows the finger; during a drag it follows the
                // dragged point's x.
                focusX = targetX
                focusChangeListener?.invoke(
                    false, screenToDataX(focusX),
                    curveData.indexAtX(focusX)
                )
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // finishMoveListener fires only after a drag that moved more than touchSlop on
                // either axis. It reports the data x of the point before the dragged one, or of
                // the first point when index 0 was dragged.
                if (isDragging &&
                    (Math.abs(curX - downX) > touchSlop || Math.abs(curY - downY) > touchSlop)
                ) {
                    downY = 0f
                    downX = 0f
                    val finishIndex = (selectedIndex - 1).coerceAtLeast(0)
                    finishMoveListener?.invoke(
                        screenToDataX(
                            curveData.pointAt(finishIndex)?.x
                                ?: mStartX.toFloat()
                        )
                    )
                }
                isDragging = false
            }
        }

        return true
    }

    private fun clampX(x: Float): Float =
        x.coerceAtLeast(mStartX.toFloat())
            .coerceAtMost(endX.toFloat())


    private fun clampY(y: Float): Float =
        y.coerceAtMost(endY.toFloat())
            .coerceAtLeast(mStartY.toFloat())

    /**
     * Falls from dh at i=0 to 0 at i=w along a half cosine. Example: dh=100, w=100, i=50 gives 50
     * * sin(π) + 50 = 50.
     */
    private fun curveUp(dh: Float, w: Float, i: Float): Double {
        val h = (dh / 2F).toDouble()
        return h * sin(Math.PI / w * i + Math.PI / 2) + h
    }

    /**
     * Rises from 0 at i=0 to dh at i=w, the mirror of curveUp. Added to the upper point's y, it
     * draws a segment whose screen y increases.
     */
    private fun curveDown(dh: Float, w: Float, i: Float): Double {
        val h = (dh / 2F).toDouble()
        return h * sin(Math.PI / w * i - Math.PI / 2) + h
    }

    /**
     * Example: xRange 0..100, width 220, padding 10 gives value 50 → 10 + 50 * 200 / 100 = 110.
     * The result is clamped to the plot area.
     */
    private fun dataToScreenX(value: Float): Float {
        return (mStartX + (value - xRange.lower) * (mWidth - 2 * padding) / (xRange.upper - xRange.lower))
            .coerceAtMost(endX.toFloat())
            .coerceAtLeast(mStartX.toFloat())
    }

    /**
     * Inverted because screen y grows downward. Example: yRange 0..100, height 220, padding 10
     * gives value 25 → 210 - 25 * 200 / 100 = 160.
     */
    private fun dataToScreenY(value: Float): Float {
        return (endY - (value - yRange.lower) * (mHeight - 2 * padding) / (yRange.upper - yRange.lower))
            .coerceAtMost(endY.toFloat())
            .coerceAtLeast(mStartY.toFloat())
    }

    /**
     * Inverse of dataToScreenX: screen 110 with the numbers above gives 0 + 100 * (100 / 200) =
     * 50. The result is clamped to xRange.
     */
    private fun screenToDataX(value: Float): Float {
        val dataX =
            xRange.lower + (xRange.upper - xRange.lower) * ((value - mStartX) / (mWidth - 2 * padding))
        return dataX.coerceAtLeast(xRange.lower)
            .coerceAtMost(xRange.upper)
    }

    /**
     * Inverse of dataToScreenY, clamped to yRange.
     */
    private fun screenToDataY(value: Float): Float {
        val dataY =
            yRange.lower + (yRange.upper - yRange.lower) * ((endY - value) / (mHeight - 2 * padding))
        return dataY.coerceAtMost(yRange.upper)
            .coerceAtLeast(yRange.lower)
    }

    private fun toCoord(x: Float, y: Float): PointF {
        return PointF(screenToDataX(x), screenToDataY(y))
    }

    private fun toScreenPoints(points: List<PointF>): List<PointF> {
        return points.map { PointF(dataToScreenX(it.x), dataToScreenY(it.y)) }
    }

    /**
     * Keeps five index-aligned lists: points, screen x, screen y, data coordinates and hit boxes.
     * Every mutation updates all of them together so the same index refers to the same point in
     * each.
     */
    private inner class CurveData(
        val points: MutableList<PointF> = mutableListOf()
    ) {
        private val rects = mutableListOf<RectF>()
        val xValues = mutableListOf<Float>()
        val yValues = mutableListOf<Float>()
        val coordPoints = mutableListOf<PointF>()

        /**
         * Index 0 or below is ignored, so nothing can be placed before the first point. An index
         * at or past the end appends.
         */
        fun add(index: Int, point: PointF) {
            if (index <= 0) return

            if (index >= points.size) {
                xValues.add(point.x)
                yValues.add(point.y)
                points.add(point)
                coordPoints.add(toCoord(point.x, point.y))
                rects.add(
                    RectF(
                        point.x - pointRadius,
                        point.y - pointRadius,
                        point.x + pointRadius,
                        point.y + pointRadius
                    )
                )
                return
            }
            xValues.add(index, point.x)
            yValues.add(index, point.y)
            points.add(index, point)
            coordPoints.add(index, toCoord(point.x, point.y))
            rects.add(
                index, RectF(
                    point.x - pointRadius,
                    point.y - pointRadius,
                    point.x + pointRadius,
                    point.y + pointRadius
                )
            )
        }

        /**
         * Ignores index 0 and out-of-range indexes, which keeps the first point in place.
         */
        fun removeAt(index: Int) {
            if (index <= 0 || index >= points.size) return
            xValues.removeAt(index)
            yValues.removeAt(index)
            coordPoints.removeAt(index)
            points.removeAt(index)
            rects.removeAt(index)
        }

        fun size(): Int = points.size

        fun clear() {
            xValues.clear()
            yValues.clear()
            coordPoints.clear()
            points.clear()
            rects.clear()
        }

        /**
         * Appends to whatever is already stored; callers clear first.
         */
        fun addAll(pointList: List<PointF>) {
            points.addAll(pointList)
            pointList.forEach { point ->
                xValues.add(point.x)
                yValues.add(point.y)
                coordPoints.add(toCoord(point.x, point.y))
                rects.add(
                    RectF(
                        point.x - pointRadius,
                        point.y - pointRadius, point.x + pointRadius,
                        point.y + pointRadius
                    )
                )
            }

        }

        fun set(index: Int, point: PointF) {
            if (index < 0 || index >= points.size) return
            xValues[index] = point.x
            yValues[index] = point.y
            points[index] = point
            coordPoints[index] = toCoord(point.x, point.y)
            rects[index] = RectF(
                point.x - pointRadius,
                point.y - pointRadius, point.x + pointRadius,
                point.y + pointRadius
            )
        }

        fun pointAt(index: Int): PointF? = points.getOrNull(index)

        /**
         * Returns the first index, in list order, whose box overlaps a same-size square around the
         * touch. In effect it matches when both axes are within 2 * pointRadius.
         */
        fun hitTest(x: Float, y: Float): Int {
            rects.forEachIndexed { index, rectF ->
                if (rectF.intersects(
                        x - pointRadius, y - pointRadius, x + pointRadius,
                        y + pointRadius
                    )
                )
                    return index
            }
            return -1
        }

        /**
         * Matches on x alone: it returns the first point whose x is strictly within pointRadius of
         * x, and -1 otherwise.
         */
        fun indexAtX(x: Float): Int {
            xValues.forEachIndexed { index, xValue ->
                if ((xValue - pointRadius < x && xValue + pointRadius > x))
                    return index
            }
            return -1
        }

        /**
         * Returns the point with the largest x that is not past x, or 0 when none is. Example:
         * xValues [10, 60, 120] with x = 80 gives distances 70 and then 20, so the result is 1.
         */
        fun nearestIndexLeftOf(x: Float): Int {
            var index = 0
            var distance = Float.MAX_VALUE
            xValues.forEachIndexed { i, value ->
                if (value <= x) {
                    val min = min(distance, x - xValues[i])
                    if (min != distance) {
                        distance = x - xValues[i]
                        index = i
                    }
                }
            }
            return index
        }

    }

}
