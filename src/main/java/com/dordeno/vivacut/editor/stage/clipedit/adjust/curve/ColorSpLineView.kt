/*
 * Draws an editable tone-curve editor for four channels (RGB, red, green and blue) and turns touch
 * gestures into knot edits that are reported as 0-255 points. Each channel keeps its own list of
 * view-space knots, and setChannel points currentPoints and currentCurvePath at the chosen
 * channel's list and path, so every edit changes that channel's data directly. Each draw rebuilds
 * the inactive curves, then the active curve together with its touch hit area, knots, sliders,
 * delete button and coordinate label. onTouchEvent and the gesture listener share the selection,
 * drag and delete-mode flags. Knots are converted to the engine's curve data only in
 * getColorCurveDate, toQPoints and the listener callbacks.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.curve

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.vivacut.editor.R
import jallarix.engine.clip.QKeyFrameColorCurveData
import jallarix.utils.QPoint
import java.util.LinkedList
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Custom view that edits a channel curve inside a square area bounded by mStartX/mStartY and
 * endX/endY. Room is left to the right of and below the square for the slider handles.
 */
class ColorSpLineView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    enum class CurveChannel {
        RGB, RED, GREEN, BLUE
    }

    /**
     * Called while a knot is dragged with add=false, and on release, add or delete with add=true.
     * On release after a plain tap on an existing knot, add is false. The points are in 0-255
     * curve space.
     */
    interface CurvePointsListener {
        fun onPointsChanged(
            qPoints: java.util.ArrayList<QPoint>, type: CurveChannel, add: Boolean
        )
    }

    private lateinit var bgPaint: Paint
    private lateinit var mTextPaint: Paint
    private lateinit var curvePaint: Paint
    private lateinit var knotPaint: Paint
    /**
     * Right and bottom edges of the curve square in view pixels. They are set in updateBounds and
     * are used as the clamp limits for touches and as the x where curves end.
     */
    private var endX = 0
    private var endY = 0
    /**
     * There is a single listener, and setOnCtrPointsUpdateCallBack replaces it.
     */
    private var updateCallback: CurvePointsListener? = null
    private lateinit var slideBtnPaint: Paint
    private lateinit var deleteBtnPaint: Paint
    private var deleteIcon: Bitmap? = null

    // Position of the last ACTION_DOWN, clamped to the curve area.
    private var touchDownY = 0f
    /**
     * Used as the origin of the move threshold in ACTION_MOVE, so jitter within touchRadius of the
     * down point is ignored.
     */
    private var touchDownX = 0f
    /**
     * mWidth: View实际宽度
     * mHeight: View实际高度
     * mStartX-endX/mStartY-endY: 正方形的起点终点位置
     */
    private var mWidth = 0
    private var mHeight = 0
    private var mStartX = 0
    private var mStartY = 0

    // 边缘留出可操作区域
    private val padding: Int = DensityUtils.dipToPxInt(context, 8)
    /**
     * The square is inset by padding plus bottomPadding on the right and bottom, which leaves room
     * for the slider handles drawn past endX and endY.
     */
    private val bottomPadding: Int = DensityUtils.dipToPxInt(context, 24)
    /**
     * Shared by every channel. It holds the second derivatives from the most recent buildCurvePath
     * call that had more than two knots, and selectPointAt interpolates against that state.
     */
    private val splineHelper: CubicSpline = CubicSpline()

    // 曲线配置
    private var currentType = CurveChannel.RGB
    private var curveColor = resources.getColor(R.color.white)
    private var curveFillColor = resources.getColor(R.color.white)
    private val curveStrokeWidth: Int = DensityUtils.dipToPxInt(context, 1)

    // 节点配置
    private val knotRadius: Int = DensityUtils.dipToPxRounded(context, 6f)
    private val touchRadius: Int = DensityUtils.dipToPxRounded(context, 4.5f)
    private var knotColor = resources.getColor(R.color.white)
    private var selectedKnotColor = resources.getColor(R.color.main_color)
    private val knotRingWidth: Int = DensityUtils.dipToPxInt(context, 1)
    private var selectedRingColor = resources.getColor(R.color.white)

    // Background and grid configuration
    private val highlightColor = resources.getColor(R.color.white)
    private val backgroundColor = resources.getColor(R.color.opacity_5_black)
    private val gridColor = resources.getColor(R.color.color_33e0e0e0)
    private val gridStrokeWidth = DensityUtils.dipToPxFloat(context, 0.5f)
    private val gridDivisions = 4

    // 选中节点与节点最小间距
    private var selectedIndex = -1
    /**
     * Smallest horizontal gap between neighbouring knots, enforced on insert and on drag. For
     * example, at a density of 1 it is 2 * 6 - 1 = 11 px.
     */
    private val minPointSpacing: Int = 2 * knotRadius - curveStrokeWidth

    // 坐标记录
    private var currentPoints = LinkedList<PointF>()
    private var rgbPoints = LinkedList<PointF>()
    private var redPoints = LinkedList<PointF>()
    private var greenPoints = LinkedList<PointF>()
    private var bluePoints = LinkedList<PointF>()
    /**
     * Alias of the active channel's path, filled in drawActiveCurve. drawCurves rebuilds the other
     * channel paths as new Path objects on each draw.
     */
    private var currentCurvePath = Path()
    private var rgbCurvePath = Path()
    private var redCurvePath = Path()
    private var greenCurvePath = Path()
    private var bluePath = Path()

    // 坐标控制
    private var draggingKnot = false
    private var deleteMode = false
    /**
     * Set when a tap selects a different knot or adds one. It stops that same tap from also
     * opening delete mode in onSingleTapUp.
     */
    private var pointsChanged = false
    private var touchOnCurve = false
    /**
     * Set by the gesture listener when it has handled a tap, so onTouchEvent swallows the same
     * motion event instead of running its own logic on it.
     */
    private var ignoreTap = false
    /**
     * Union of small squares along the active curve, rebuilt on every draw. A touch here counts as
     * hitting the curve, so a new knot can be inserted.
     */
    private val hitAreaPath = Path()

    // Curve hit tests.
    private val selectedHitPath = Path()
    private val xSliderPath = Path()
    private val ySliderPath = Path()
    private val bottomSliderHitPath = Path()
    private val rightSliderHitPath = Path()
    /**
     * Passed as the add flag on ACTION_UP. selectPointAt clears it when it only selects an
     * existing knot, and it is set again when a knot is added or moved.
     */
    private var shouldNotify = true

    // Slider dragging state.
    private var draggingBottomSlider = false
    private var draggingRightSlider = false

    // Slider configuration.
    private val sliderSize: Int = DensityUtils.dipToPxInt(context, 14)
    private val sliderNotchSize: Int = DensityUtils.dipToPxRounded(context, 3.5f)
    private val sliderCornerRadius: Int = DensityUtils.dipToPxInt(context, 1)
    private val sliderOffset: Int = DensityUtils.dipToPxInt(context, 14)

    // Delete button configuration.
    private val deleteButtonWidth: Int = DensityUtils.dipToPxInt(context, 32)
    private val deleteButtonOffset: Int = DensityUtils.dipToPxInt(context, 26)
    private val deleteButtonGap: Int = DensityUtils.dipToPxInt(context, 12)
    private val deleteButtonCorner: Int = DensityUtils.dipToPxInt(context, 4)
    private val deleteIconOffsetY: Int = DensityUtils.dipToPxInt(context, 3)
    private val deleteIconOffsetX: Int = DensityUtils.dipToPxInt(context, 5)
    private val deleteHitPath = Path()
    /**
     * Receives the same single-pointer events as onTouchEvent, before onTouchEvent does its own
     * handling.
     */
    private val gestureDetector = GestureDetector(context, TouchGestureListener())

    init {
        initPaints()
    }

    /**
     * Switches which channel list, path and colours are used for editing and drawing. Other
     * channels keep their knots untouched.
     */
    fun setChannel(type: CurveChannel, refresh: Boolean) {
        when (type) {
            CurveChannel.RGB -> {
                currentPoints = rgbPoints
                currentCurvePath = rgbCurvePath
                curveColor = resources.getColor(R.color.white)
                curveFillColor = resources.getColor(R.color.white)
                knotColor = resources.getColor(R.color.white)
                selectedKnotColor = resources.getColor(R.color.main_color)
            }

            CurveChannel.RED -> {
                currentPoints = redPoints
                currentCurvePath = redCurvePath
                curveColor = resources.getColor(R.color.color_ff443b)
                curveFillColor = resources.getColor(R.color.color_33ff443b)
                knotColor = resources.getColor(R.color.color_ff443b)
                selectedKnotColor = resources.getColor(R.color.color_ff443b)
            }

            CurveChannel.GREEN -> {
                currentPoints = greenPoints
                currentCurvePath = greenCurvePath
                curveColor = resources.getColor(R.color.color_84F767)
                curveFillColor = resources.getColor(R.color.color_3384F767)
                knotColor = resources.getColor(R.color.color_84F767)
                selectedKnotColor = resources.getColor(R.color.color_84F767)
            }

            CurveChannel.BLUE -> {
                currentPoints = bluePoints
                currentCurvePath = bluePath
                curveColor = resources.getColor(R.color.color_3261ff)
                curveFillColor = resources.getColor(R.color.color_333261ff)
                knotColor = resources.getColor(R.color.color_3261ff)
                selectedKnotColor = resources.getColor(R.color.color_3261ff)
            }
        }

        currentType = type
        // Clears the selection, because the index refers to the old channel's list.
        selectedIndex = -1
        if (refresh) {
            invalidate()
        }
    }

    /**
     * Seeds each channel with the identity diagonal and then binds currentPoints to the current
     * channel's list.
     */
    private fun initPoints() {
        addDefaultPoints()
        setChannel(currentType, false)
    }

    /**
     * Appends bottom-left (mStartX, endY) and top-right (endX, mStartY) knots to each channel,
     * which is a straight identity line. It appends without clearing, so callers use it only on
     * empty lists.
     */
    private fun addDefaultPoints() {
        rgbPoints.add(PointF(mStartX.toFloat(), endY.toFloat()))
        rgbPoints.add(PointF(endX.toFloat(), mStartY.toFloat()))
        redPoints.add(PointF(mStartX.toFloat(), endY.toFloat()))
        redPoints.add(PointF(endX.toFloat(), mStartY.toFloat()))
        greenPoints.add(PointF(mStartX.toFloat(), endY.toFloat()))
        greenPoints.add(PointF(endX.toFloat(), mStartY.toFloat()))
        bluePoints.add(PointF(mStartX.toFloat(), endY.toFloat()))
        bluePoints.add(PointF(endX.toFloat(), mStartY.toFloat()))
    }

    private fun initPaints() {
        bgPaint = Paint()
        curvePaint = Paint()
        knotPaint = Paint()
        mTextPaint = Paint()
        slideBtnPaint = Paint()
        deleteBtnPaint = Paint()
        curvePaint.apply {
            flags = flags or Paint.ANTI_ALIAS_FLAG
            strokeWidth = curveStrokeWidth.toFloat()
            isDither = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }
        mTextPaint.apply {
            textAlign = Paint.Align.CENTER
            textSize = DensityUtils.dipToPxInt(context, 9).toFloat()
            color = resources.getColor(R.color.color_4E4E51)
            isAntiAlias = true
        }
        bgPaint.apply {
            isAntiAlias = true
        }
        knotPaint.apply {
            isAntiAlias = true
        }
        slideBtnPaint.apply {
            isAntiAlias = true
            color = resources.getColor(R.color.white)
        }
        deleteBtnPaint.apply {
            isAntiAlias = true
            color = resources.getColor(R.color.color_3f3f3f)
        }
    }

    /**
     * On a resize, the knots keep their relative positions: they are saved in 0-255 space using
     * the old bounds, then mapped back using the new bounds.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // rgbPoints is empty only before the first layout, and then the defaults are created
        // instead.
        val saved = if (rgbPoints.isNotEmpty()) getColorCurveDate() else null
        updateBounds(w, h)
        if (saved != null) {
            setColorCurveDate(saved)
        } else {
            initPoints()
        }
        invalidate()
    }

    /**
     * Both edges are inset by padding at the start and by padding plus bottomPadding at the end.
     * For example, a 300 px view with padding 8 and bottomPadding 24 gives a square from 8 to 268.
     */
    private fun updateBounds(width: Int, height: Int) {
        mWidth = width
        mHeight = height
        mStartX = padding
        mStartY = padding
        endX = width - padding - bottomPadding
        endY = height - padding - bottomPadding
    }

    /**
     * Layers are painted in order, from background and grid up to the label. The inactive curves
     * come before the active curve, so the active curve stays on top.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        drawBackground(canvas)
        drawGrid(canvas)
        drawCurves(canvas)
        drawActiveCurve(canvas)
        drawKnots(canvas)
        drawSliderButtons(canvas)
        drawDeleteButton(canvas)
        drawCoordinateText(canvas)
    }

    /**
     * The returned value is always true, so this view keeps receiving the whole gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Clamped coordinates are used for dragging and knot hit tests, so a dragged knot never
        // leaves the square. The raw event position is used for the delete button and sliders,
        // which lie outside it.
        val x = clampX(event.x)
        val y = clampY(event.y)
        if (event.pointerCount == 1) {
            gestureDetector.onTouchEvent(event)
        }
        // The gesture listener has already acted on this event, for example entering delete mode
        // or deleting a knot, so the event is swallowed once.
        if (ignoreTap) {
            ignoreTap = false
            return true
        }
        val minGap = minPointSpacing.toFloat()
        when (event.action) {
            // The hit tests run in a fixed order: delete button, bottom slider, right slider, then
            // knot or curve. The first hit wins.
            MotionEvent.ACTION_DOWN -> {
                touchDownX = x
                touchDownY = y
                touchOnCurve = false
                // A touch on the delete button is left to the gesture listener. touchOnCurve makes
                // the following ACTION_MOVE events return early, so the knot does not move.
                if (hitDeleteButton(event.x, event.y)) {
                    touchOnCurve = true
                    return true
                }
                // Any other touch closes delete mode and clears the button's hit area.
                deleteMode = false
                if (!deleteHitPath.isEmpty) {
                    deleteHitPath.reset()
                }
                // The slider hit paths stay set from the last draw even after the selection is
                // cleared, so the selection check is needed here.
                if (hitBottomSlider(event.x, event.y) && selectedIndex != -1) {
                    draggingBottomSlider = true
                    return true
                }
                if (hitRightSlider(event.x, event.y) && selectedIndex != -1) {
                    draggingRightSlider = true
                    return true
                }
                // hitKnot also accepts touches on the curve line. selectPointAt then either
                // selects the touched knot or inserts a new one.
                if (hitKnot(x, y)) {
                    draggingKnot = true
                    selectPointAt(x, y)
                    updateSelectedHitPath()
                } else {
                    selectedIndex = -1
                    draggingKnot = false
                }
                invalidate()
            }

            // A drag of any kind ends with a final callback that carries shouldNotify.
            // Intermediate MOVE callbacks always pass false.
            MotionEvent.ACTION_UP -> {
                if (draggingKnot || draggingBottomSlider || draggingRightSlider) {
                    updateCallback?.onPointsChanged(toQPoints(currentPoints), currentType, shouldNotify)
                    shouldNotify = true
                }
                if (draggingBottomSlider) {
                    CurveAnalytics.tracker.trackPointFinetune("bottom_slider")
                } else if (draggingRightSlider) {
                    CurveAnalytics.tracker.trackPointFinetune("right_slider")
                } else if (draggingKnot) {
                    CurveAnalytics.tracker.trackPointMove(currentType)
                }
                touchOnCurve = false
                draggingKnot = false
                draggingBottomSlider = false
                draggingRightSlider = false
            }

            // Movement is measured from the down point in clamped coordinates. A move within
            // touchRadius counts as jitter and is ignored.
            MotionEvent.ACTION_MOVE -> {
                val dy = (y - touchDownY).toDouble()
                val dx = (x - touchDownX).toDouble()
                if (sqrt(dy.pow(2.0) + dx.pow(2.0)) <= touchRadius) {
                    return true
                }
                if (touchOnCurve) {
                    return true
                }
                val activePoint = currentPoints.getOrNull(selectedIndex)
                // Any real movement makes the final ACTION_UP callback report the change with
                // add=true.
                shouldNotify = true
                if (draggingBottomSlider && activePoint != null) {
                    // The point's x stays at least minGap from its neighbours, so the knots keep
                    // their order along x. For example, with minGap 11 and the previous knot at
                    // x=100, a drag to x=105 sets x to 111.
                    if (selectedIndex >= 1 && x <= currentPoints[selectedIndex - 1].x + minGap) {
                        activePoint.x = currentPoints[selectedIndex - 1].x + minGap
                    } else if (selectedIndex < currentPoints.size - 1 && x >= currentPoints[selectedIndex + 1].x - minGap) {
                        activePoint.x = currentPoints[selectedIndex + 1].x - minGap
                    } else {
                        activePoint.x = x
                    }
                    updateCallback?.onPointsChanged(toQPoints(currentPoints), currentType, false)
                    invalidate()
                    return true
                }
                // The right slider changes only y. y is already clamped to the square and has no
                // neighbour limit.
                if (draggingRightSlider && activePoint != null) {
                    activePoint.y = y
                    updateCallback?.onPointsChanged(toQPoints(currentPoints), currentType, false)
                    invalidate()
                    return true
                }
                // Dragging a knot moves y freely within the square, and x is held between its
                // neighbours in the same way as the bottom slider.
                if (draggingKnot && activePoint != null) {
                    activePoint.y = y
                    if (selectedIndex >= 1 && x <= currentPoints[selectedIndex - 1].x + minGap) {
                        activePoint.x = currentPoints[selectedIndex - 1].x + minGap
                    } else if (selectedIndex < currentPoints.size - 1 && x >= currentPoints[selectedIndex + 1].x - minGap) {
                        activePoint.x = currentPoints[selectedIndex + 1].x - minGap
                    } else {
                        activePoint.x = x
                    }
                    updateCallback?.onPointsChanged(toQPoints(currentPoints), currentType, false)
                    invalidate()
                }
            }
        }
        return true
    }

    /**
     * Stores a square hit area of twice touchRadius around the selected knot. The tap handlers use
     * it to recognise taps on that knot.
     */
    private fun updateSelectedHitPath() {
        selectedHitPath.reset()
        val activePoint = currentPoints.getOrNull(selectedIndex) ?: return
        val radius = (touchRadius * 2).toFloat()
        val hitRect = RectF(
            activePoint.x - radius,
            activePoint.y - radius,
            activePoint.x + radius,
            activePoint.y + radius
        )
        selectedHitPath.addRect(hitRect, Path.Direction.CW)
    }

    private fun drawBackground(canvas: Canvas?) {
        val rect = Rect(mStartX, mStartY, endX, endY)
        bgPaint.color = backgroundColor
        canvas?.drawRect(rect, bgPaint)
    }

    /**
     * Draws gridDivisions - 1 inner lines each way. The step uses integer division, so a 260 px
     * square gives a step of 65 and lines at 73, 138 and 203.
     */
    private fun drawGrid(canvas: Canvas?) {
        bgPaint.color = gridColor
        bgPaint.strokeWidth = gridStrokeWidth
        val stepX = (mWidth - padding * 2 - bottomPadding) / gridDivisions
        val stepY = (mHeight - padding * 2 - bottomPadding) / gridDivisions
        for (index in 1 until gridDivisions) {
            canvas?.drawLine(
                (mStartX + stepX * index).toFloat(),
                mStartY.toFloat(),
                (mStartX + stepX * index).toFloat(),
                endY.toFloat(),
                bgPaint
            )
            canvas?.drawLine(
                mStartX.toFloat(),
                (mStartY + stepY * index).toFloat(),
                endX.toFloat(),
                (mStartY + stepY * index).toFloat(),
                bgPaint
            )
        }
    }

    /**
     * The inactive channels' paths are rebuilt on each draw, with no hit area, so they always
     * match their knot lists.
     */
    private fun drawCurves(canvas: Canvas?) {
        if (currentType != CurveChannel.RGB) {
            rgbCurvePath = Path()
            buildCurvePath(rgbCurvePath, rgbPoints, false)
        }
        if (currentType != CurveChannel.RED) {
            redCurvePath = Path()
            buildCurvePath(redCurvePath, redPoints, false)
        }
        if (currentType != CurveChannel.GREEN) {
            greenCurvePath = Path()
            buildCurvePath(greenCurvePath, greenPoints, false)
        }
        if (currentType != CurveChannel.BLUE) {
            bluePath = Path()
            buildCurvePath(bluePath, bluePoints, false)
        }
        // Every channel except the active one is drawn in its own translucent colour.
        when (currentType) {
            CurveChannel.RGB -> {
                curvePaint.color = resources.getColor(R.color.color_33ff443b)
                canvas?.drawPath(redCurvePath, curvePaint)
                curvePaint.color = resources.getColor(R.color.color_3384F767)
                canvas?.drawPath(greenCurvePath, curvePaint)
                curvePaint.color = resources.getColor(R.color.color_333261ff)
                canvas?.drawPath(bluePath, curvePaint)
            }

            CurveChannel.RED -> {
                curvePaint.color = resources.getColor(R.color.color_33e0e0e0)
                canvas?.drawPath(rgbCurvePath, curvePaint)
                curvePaint.color = resources.getColor(R.color.color_3384F767)
                canvas?.drawPath(greenCurvePath, curvePaint)
                curvePaint.color = resources.getColor(R.color.color_333261ff)
                canvas?.drawPath(bluePath, curvePaint)
            }

            CurveChannel.GREEN -> {
                curvePaint.color = resources.getColor(R.color.color_33e0e0e0)
                canvas?.drawPath(rgbCurvePath, curvePaint)
                curvePaint.color = resources.getColor(R.color.color_33ff443b)
                canvas?.drawPath(redCurvePath, curvePaint)
                curvePaint.color = resources.getColor(R.color.color_333261ff)
                canvas?.drawPath(bluePath, curvePaint)
            }

            CurveChannel.BLUE -> {
                curvePaint.color = resources.getColor(R.color.color_33e0e0e0)
                canvas?.drawPath(rgbCurvePath, curvePaint)
                curvePaint.color = resources.getColor(R.color.color_33ff443b)
                canvas?.drawPath(redCurvePath, curvePaint)
                curvePaint.color = resources.getColor(R.color.color_3384F767)
                canvas?.drawPath(greenCurvePath, curvePaint)
            }
        }
    }

    /**
     * Runs after drawCurves, so the spline helper ends up holding the active channel's
     * derivatives. That matters for later inserts. The hit area is also rebuilt here from scratch.
     */
    private fun drawActiveCurve(canvas: Canvas?) {
        hitAreaPath.reset()
        buildCurvePath(currentCurvePath, currentPoints, true)
        curvePaint.color = curveColor
        canvas?.drawPath(currentCurvePath, curvePaint)
    }

    /**
     * Unselected knots are drawn as small dots of touchRadius. The selected knot is drawn larger,
     * as a ring and then a fill on top of it.
     */
    private fun drawKnots(canvas: Canvas?) {
        for (index in currentPoints.indices) {
            if (index != selectedIndex) {
                knotPaint.color = knotColor
                canvas?.drawCircle(
                    currentPoints[index].x,
                    currentPoints[index].y,
                    touchRadius.toFloat(),
                    knotPaint
                )
            }
        }
        if (selectedIndex != -1) {
            knotPaint.color = selectedRingColor
            canvas?.drawCircle(
                currentPoints[selectedIndex].x,
                currentPoints[selectedIndex].y,
                knotRadius.toFloat() + knotRingWidth,
                knotPaint
            )
            knotPaint.color = selectedKnotColor
            canvas?.drawCircle(
                currentPoints[selectedIndex].x,
                currentPoints[selectedIndex].y,
                knotRadius.toFloat(),
                knotPaint
            )
        }
    }

    /**
     * Both handles exist only while a knot is selected. Their hit paths are refreshed here, so
     * hitBottomSlider and hitRightSlider use the positions from the last draw.
     */
    private fun drawSliderButtons(canvas: Canvas?) {
        val activePoint = currentPoints.getOrNull(selectedIndex) ?: return
        val knotX = activePoint.x
        val knotY = activePoint.y
        xSliderPath.reset()
        var left = knotX - sliderSize / 2f
        // The bottom handle sits sliderOffset below the square and is centred on the knot's x. A
        // small triangle on its top edge points up at the knot.
        var top = (endY + sliderOffset).toFloat()
        var right = knotX + sliderSize / 2f
        var bottom = (endY + sliderOffset).toFloat() + sliderSize
        canvas?.drawRoundRect(
            left,
            top,
            right,
            bottom,
            sliderCornerRadius.toFloat(),
            sliderCornerRadius.toFloat(),
            slideBtnPaint
        )
        xSliderPath.moveTo(knotX - sliderNotchSize, top)
        xSliderPath.lineTo(knotX, top - sliderNotchSize)
        xSliderPath.lineTo(knotX + sliderNotchSize, top)
        xSliderPath.close()
        bottomSliderHitPath.reset()
        // The hit rectangle reaches up to include the notch triangle.
        bottomSliderHitPath.addRect(
            left,
            top - sliderNotchSize,
            right,
            bottom,
            Path.Direction.CW
        )
        canvas?.drawPath(xSliderPath, slideBtnPaint)

        ySliderPath.reset()
        // The right handle sits sliderOffset to the right of the square and is centred on the
        // knot's y. Its triangle points left toward the knot.
        left = (endX + sliderOffset).toFloat()
        top = knotY - sliderSize / 2f
        right = (endX + sliderOffset).toFloat() + sliderSize
        bottom = knotY + sliderSize / 2f
        canvas?.drawRoundRect(
            left,
            top,
            right,
            bottom,
            sliderCornerRadius.toFloat(),
            sliderCornerRadius.toFloat(),
            slideBtnPaint
        )
        ySliderPath.moveTo(left, knotY - sliderNotchSize)
        ySliderPath.lineTo(left - sliderNotchSize, knotY)
        ySliderPath.lineTo(left, knotY + sliderNotchSize)
        ySliderPath.close()
        rightSliderHitPath.reset()
        rightSliderHitPath.addRect(
            left - sliderNotchSize,
            top,
            right,
            bottom,
            Path.Direction.CW
        )
        canvas?.drawPath(ySliderPath, slideBtnPaint)
    }

    /**
     * Draws only while delete mode is on. Its hit path is cleared and rebuilt, so a tap can only
     * hit the button as it was last drawn.
     */
    private fun drawDeleteButton(canvas: Canvas?) {
        if (!deleteMode) return
        val activePoint = currentPoints.getOrNull(selectedIndex)
        // The icon is decoded on first use, and decoded again if the bitmap was recycled.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactoryInstrumentation.decodeResource(context.resources, R.drawable.ic_editor_curve_point_delete)
        }
        if (deleteIcon?.isRecycled == true) {
            deleteIcon = BitmapFactoryInstrumentation.decodeResource(context.resources, R.drawable.ic_editor_curve_point_delete)
        }
        deleteHitPath.reset()
        if (activePoint == null) return
        // The anchor is moved inward by half the button width when the knot is within 20 dp of
        // either edge of the square, so the button is not cut off.
        var anchorX = activePoint.x
        val anchorY = activePoint.y

        // Keep the delete handle visible when the point is near the view edges.
        if (anchorX <= DensityUtils.dipToPxInt(getContext(), 20)) {
            anchorX = mStartX.toFloat() + deleteButtonWidth / 2
        }
        if (anchorX >= endX - DensityUtils.dipToPxInt(getContext(), 20)) {
            anchorX = endX.toFloat() - deleteButtonWidth / 2
        }
        val top: Float
        val bottom: Float
        // The button goes above the knot, deleteButtonGap away. Near the top edge it goes below
        // the knot instead.
        if (anchorY <= mStartY + DensityUtils.dipToPxInt(getContext(), 20)) {
            top = anchorY + deleteButtonGap
            bottom = anchorY + deleteButtonOffset + deleteButtonGap
        } else {
            top = anchorY - deleteButtonOffset - deleteButtonGap
            bottom = anchorY - deleteButtonGap
        }
        val left = anchorX - deleteButtonWidth / 2
        val right = anchorX + deleteButtonWidth / 2
        deleteHitPath.addRect(left, top, right, bottom, Path.Direction.CW)
        canvas?.drawRoundRect(
            left,
            top,
            right,
            bottom,
            deleteButtonCorner.toFloat(),
            deleteButtonCorner.toFloat(),
            deleteBtnPaint
        )
        val icon = deleteIcon
        if (icon != null && canvas != null) {
            canvas.drawBitmap(
                icon,
                left + deleteIconOffsetX,
                top + deleteIconOffsetY,
                deleteBtnPaint
            )
        }
    }

    /**
     * Shows the selected knot's 0-255 position, truncated to integers, at a fixed spot near the
     * top-left of the square.
     */
    private fun drawCoordinateText(canvas: Canvas?) {
        val activePoint = currentPoints.getOrNull(selectedIndex) ?: return
        var x = (activePoint.x - mStartX) / (mWidth - padding * 2 - bottomPadding) * 255f
        var y = 255f * ((endY - activePoint.y) / (mHeight - padding * 2 - bottomPadding))
        val text = x.toInt().toString() + "," + y.toInt()
        x = mStartX.toFloat() + DensityUtils.dipToPxInt(getContext(), 20)
        y = mStartY.toFloat() + DensityUtils.dipToPxInt(getContext(), 15)
        canvas?.drawText(text, x, y, mTextPaint)
    }

    // Map view-space points to 0-255 curve coordinates.
    private fun toQPoints(list: LinkedList<PointF>): ArrayList<QPoint> {
        val result = java.util.ArrayList<QPoint>()
        for (point in list) {
            // The offset is divided by the square's width, so mStartX maps to 0 and endX to 255. y
            // is inverted, so endY is 0 and mStartY is 255. For example, x=138 in an 8 to 268
            // square gives 130 / 260 * 255 = 127.5, truncated to 127.
            val x = (point.x - mStartX) / (mWidth - padding * 2 - bottomPadding) * 255f
            val y =
                255f * ((endY - point.y) / (mHeight - padding * 2 - bottomPadding))
            result.add(QPoint(x.toInt(), y.toInt()))
        }
        return result
    }

    /**
     * Inverse of toQPoints. 0-255 values are scaled back into the current square, with y measured
     * up from endY.
     */
    private fun fromQPoints(array: Array<QPoint>): LinkedList<PointF> {
        val list = LinkedList<PointF>()
        for (point in array) {
            list.add(
                PointF(
                    (mStartX.toFloat() + (mWidth - padding * 2 - bottomPadding).toFloat() * (point.x.toFloat() / 255f)),
                    (endY - (mHeight - padding * 2 - bottomPadding).toFloat() * (point.y.toFloat() / 255f))
                )
            )
        }
        return list
    }

    /**
     * Draws a flat line from the left edge to the first knot, then the curve between the knots,
     * then a flat line to endX. When fillHitPath is true, it also adds matching touch areas to
     * hitAreaPath.
     */
    private fun buildCurvePath(path: Path?, list: LinkedList<PointF>, fillHitPath: Boolean) {
        path?.reset()
        val count = list.size
        val xs = DoubleArray(list.size)
        val ys = DoubleArray(list.size)
        for (index in 0 until count) {
            xs[index] = list[index].x.toDouble()
            ys[index] = list[index].y.toDouble()
        }
        path?.moveTo(mStartX.toFloat(), ys[0].toFloat())
        path?.lineTo(xs[0].toFloat(), ys[0].toFloat())
        val spacing = touchRadius.toFloat()
        // With a single knot, only the short lead-in segment is drawn.
        if (count <= 1) return
        if (count > 2) {
            // computeSecondDerivatives must run before interpolate. The curve is then sampled at
            // 200 even steps from the first knot's x to just short of the last knot's x.
            splineHelper.computeSecondDerivatives(xs, ys)
            val latestX = xs[count - 1]
            val stepX = (latestX - xs[0]) / 200
            for (index in 0..199) {
                val x = xs[0] + index * stepX
                // Spline values can overshoot between knots, so each sample is clamped to the
                // square.
                val y = clampY(splineHelper.interpolate(x).toFloat())
                // A hit square is added at every third sample, so about 67 squares of half-size
                // touchRadius follow the curve.
                if (index % 3 == 0 && fillHitPath) {
                    hitAreaPath.addRect(
                        RectF(
                            x.toFloat() - spacing,
                            y - spacing,
                            x.toFloat() + spacing,
                            y + spacing
                        ), Path.Direction.CW
                    )
                }
                path?.lineTo(x.toFloat(), y)
            }
        } else if (count == 2 && fillHitPath) {
            // With two knots the curve is a straight line. Two offset quadrilaterals along it form
            // the touch band.
            hitAreaPath.moveTo(list[0].x - spacing, list[0].y - spacing)
            hitAreaPath.lineTo(list[1].x - spacing, list[1].y - spacing)
            hitAreaPath.lineTo(list[1].x + spacing, list[1].y + spacing)
            hitAreaPath.lineTo(list[0].x + spacing, list[0].y + spacing)
            hitAreaPath.close()
            hitAreaPath.moveTo(list[0].x + spacing, list[0].y - spacing)
            hitAreaPath.lineTo(list[1].x + spacing, list[1].y - spacing)
            hitAreaPath.lineTo(list[1].x - spacing, list[1].y + spacing)
            hitAreaPath.lineTo(list[0].x - spacing, list[0].y + spacing)
            hitAreaPath.close()
        }
        // The flat lead-in and tail-out segments are touchable too.
        if (fillHitPath) {
            hitAreaPath.addRect(
                RectF(
                    mStartX.toFloat(),
                    list[0].y - spacing,
                    list[0].x,
                    list[0].y + spacing
                ), Path.Direction.CW
            )
            hitAreaPath.addRect(
                RectF(
                    list[count - 1].x,
                    list[count - 1].y - spacing,
                    endX.toFloat(),
                    list[count - 1].y + spacing
                ), Path.Direction.CW
            )
        }
        // Closes the sampled curve exactly at the last knot and then extends it flat to the right
        // edge.
        path?.lineTo(xs[count - 1].toFloat(), ys[count - 1].toFloat())
        path?.lineTo(endX.toFloat(), ys[count - 1].toFloat())
    }

    private fun clampX(value: Float): Float {
        return when {
            value > endX -> endX.toFloat()
            value < mStartX -> mStartX.toFloat()
            else -> value
        }
    }

    private fun clampY(value: Float): Float {
        return when {
            value > endY -> endY.toFloat()
            value < mStartY -> mStartY.toFloat()
            else -> value
        }
    }

    /**
     * Checks whether the touch is near a knot's square of knotRadius, and if not, whether it is
     * near the curve's hit area from the last draw.
     */
    private fun hitKnot(x: Float, y: Float): Boolean {
        for (index in currentPoints.indices) {
            val radius = knotRadius.toFloat()
            val path = Path()
            path.moveTo(currentPoints[index].x, currentPoints[index].y)
            val hitRect = RectF(
                currentPoints[index].x - radius,
                currentPoints[index].y - radius,
                currentPoints[index].x + radius,
                currentPoints[index].y + radius
            )
            path.addRect(hitRect, Path.Direction.CW)
            if (hitTestPath(x, y, path)) {
                return true
            }
        }
        return hitTestPath(x, y, hitAreaPath)
    }

    private fun hitDeleteButton(x: Float, y: Float): Boolean {
        return hitTestPath(x, y, deleteHitPath)
    }

    private fun hitBottomSlider(x: Float, y: Float): Boolean {
        return hitTestPath(x, y, bottomSliderHitPath)
    }

    private fun hitRightSlider(x: Float, y: Float): Boolean {
        return hitTestPath(x, y, rightSliderHitPath)
    }

    /**
     * Builds a square of 9 dp around the touch and intersects it with the target path. Any overlap
     * counts as a hit, which gives every target a margin of extra tolerance. A null path always
     * counts as a hit.
     */
    fun hitTestPath(x: Float, y: Float, path: Path?): Boolean {
        val spacing = DensityUtils.dipToPxInt(getContext(), 9)
        val hitTest = Path()
        hitTest.moveTo(x, y)
        hitTest.addRect(
            RectF(
                x - spacing.toFloat(),
                y - spacing.toFloat(),
                x + spacing.toFloat(),
                y + spacing.toFloat()
            ),
            Path.Direction.CW
        )
        if (path != null) {
            hitTest.op(path, Path.Op.INTERSECT)
        }
        return !hitTest.isEmpty
    }

    /**
     * For each knot in order, this first checks the touch against that knot, then whether to
     * append past the last knot or prepend before the first, and then whether to insert between
     * this knot and the next. The first match ends the selection.
     */
    private fun selectPointAt(x: Float, y: Float) {
        // An unchanged selection is reported on release with add=false. Only an insert sets this
        // flag back to true.
        shouldNotify = false
        for (index in currentPoints.indices) {
            val radius = knotRadius.toFloat()
            val touchPath = Path()
            val knotPath = Path()
            knotPath.moveTo(currentPoints[index].x, currentPoints[index].y)
            touchPath.moveTo(x, y)
            val touchRect = RectF(x - radius, y - radius, x + radius, y + radius)
            val knotRect = RectF(
                currentPoints[index].x - radius,
                currentPoints[index].y - radius,
                currentPoints[index].x + radius,
                currentPoints[index].y + radius
            )
            touchPath.addRect(touchRect, Path.Direction.CW)
            knotPath.addRect(knotRect, Path.Direction.CW)
            touchPath.op(knotPath, Path.Op.INTERSECT)
            // The touch square and the knot square, each of half-size knotRadius, overlap, so this
            // knot is selected.
            if (!touchPath.isEmpty) {
                if (selectedIndex != index) {
                    pointsChanged = true
                }
                selectedIndex = index
                return
            }
            val minGap = minPointSpacing.toFloat()
            val rightEdge = currentPoints.last().x
            val leftEdge = currentPoints.first().x
            // A touch more than minGap past the last knot appends a knot there, with the last
            // knot's y, so the flat tail keeps its level.
            if (x > rightEdge + minGap) {
                pointsChanged = true
                currentPoints.add(PointF(x, currentPoints.last().y))
                selectedIndex = currentPoints.size - 1
                shouldNotify = true
                CurveAnalytics.tracker.trackPointAdd(currentType)
                return
            }
            if (x < leftEdge - minGap) {
                pointsChanged = true
                currentPoints.addFirst(PointF(x, currentPoints.first().y))
                selectedIndex = 0
                shouldNotify = true
                CurveAnalytics.tracker.trackPointAdd(currentType)
                return
            }
            val pointX = currentPoints[index].x
            // The last knot has no right neighbour, so no insert is possible after it.
            val nextPoint = currentPoints.getOrNull(index + 1) ?: continue
            val nextX = nextPoint.x
            // An insert is made only when x is more than minGap from both neighbours. Closer
            // touches neither select nor add a knot.
            if (x >= pointX && x <= nextX && x > pointX + minGap && x < nextX - minGap) {
                pointsChanged = true
                // With two knots the new y lies on their straight line. For example, from (8,268)
                // to (268,8) the slope is -1 and the intercept is 276, so x=138 gives y=138.
                if (currentPoints.size == 2) {
                    val slope =
                        (currentPoints[1].y - currentPoints[0].y) / (currentPoints[1].x - currentPoints[0].x)
                    val intercept = currentPoints[0].y - currentPoints[0].x * slope
                    currentPoints.add(index + 1, PointF(x, slope * x + intercept))
                } else {
                    // With more knots, y comes from the spline state left by the last
                    // drawActiveCurve and is clamped to the square.
                    var fittedY = splineHelper.interpolate(x.toDouble())
                        .toFloat()
                    if (fittedY <= mStartY) {
                        fittedY = mStartY.toFloat()
                    }
                    if (fittedY >= endY) {
                        fittedY = endY.toFloat()
                    }
                    if (fittedY <= mStartY) {
                        fittedY = mStartY.toFloat()
                    }
                    if (fittedY >= endY) {
                        fittedY = endY.toFloat()
                    }
                    currentPoints.add(index + 1, PointF(x, fittedY))
                }
                selectedIndex = index + 1
                shouldNotify = true
                CurveAnalytics.tracker.trackPointAdd(currentType)
            }
        }
    }

    /**
     * Requires a valid selectedIndex. It removes that knot, clears the selection and closes delete
     * mode. It does not notify the listener or redraw.
     */
    fun deleteSelectedPoint() {
        deleteMode = false
        deleteHitPath.reset()
        currentPoints.removeAt(selectedIndex)
        selectedIndex = -1
    }

    fun setOnCtrPointsUpdateCallBack(callback: CurvePointsListener) {
        updateCallback = callback
    }

    /**
     * Rebuilds all four channels from the first Value only. A missing channel, or one with fewer
     * than two points, falls back to the diagonal. Null or empty data resets everything to
     * defaults.
     */
    fun setColorCurveDate(value: QKeyFrameColorCurveData?) {
        rgbPoints.clear()
        redPoints.clear()
        greenPoints.clear()
        bluePoints.clear()
        // The lists are cleared and not replaced here, so currentPoints still points at the right
        // list for the default path.
        if (value == null || value.values == null || value.values.isEmpty()) {
            addDefaultPoints()
            setChannel(currentType, true)
            return
        }
        if (value.values[0].rgb != null && value.values[0].rgb.size >= 2) {
            // fromQPoints replaces the list object, so currentPoints is left pointing at the old
            // list. The setChannel call at the end re-points it.
            rgbPoints = fromQPoints(value.values[0].rgb)
        } else {
            rgbPoints.add(PointF(mStartX.toFloat(), endY.toFloat()))
            rgbPoints.add(PointF(endX.toFloat(), mStartY.toFloat()))
        }
        if (value.values[0].red != null && value.values[0].red.size >= 2) {
            redPoints = fromQPoints(value.values[0].red)
        } else {
            redPoints.add(PointF(mStartX.toFloat(), endY.toFloat()))
            redPoints.add(PointF(endX.toFloat(), mStartY.toFloat()))
        }
        if (value.values[0].green != null && value.values[0].green.size >= 2) {
            greenPoints = fromQPoints(value.values[0].green)
        } else {
            greenPoints.add(PointF(mStartX.toFloat(), endY.toFloat()))
            greenPoints.add(PointF(endX.toFloat(), mStartY.toFloat()))
        }
        if (value.values[0].blue != null && value.values[0].blue.size >= 2) {
            bluePoints = fromQPoints(value.values[0].blue)
        } else {
            bluePoints.add(PointF(mStartX.toFloat(), endY.toFloat()))
            bluePoints.add(PointF(endX.toFloat(), mStartY.toFloat()))
        }
        setChannel(currentType, true)
    }

    /**
     * Exports all four channels as one Value in 0-255 space. Values are truncated to integers, so
     * a view-to-data round trip can move a knot by up to one unit.
     */
    fun getColorCurveDate(): QKeyFrameColorCurveData {
        val curveData = QKeyFrameColorCurveData()
        curveData.values = arrayOf(QKeyFrameColorCurveData.Value())
        curveData.values[0].rgb = toQPoints(rgbPoints).toTypedArray()
        curveData.values[0].red = toQPoints(redPoints).toTypedArray()
        curveData.values[0].green = toQPoints(greenPoints).toTypedArray()
        curveData.values[0].blue = toQPoints(bluePoints).toTypedArray()
        return curveData
    }

    /**
     * Handles taps on the selected knot and on the delete button. Setting ignoreTap makes
     * onTouchEvent swallow the event that triggered it.
     */
    inner class TouchGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * A tap on the already selected knot opens delete mode when more than two knots exist. A
         * tap on the button deletes the knot. Tapping the knot again while the button is shown
         * closes it.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (!deleteMode && selectedIndex != -1 && hitTestPath(
                    e.x,
                    e.y,
                    selectedHitPath
                ) && currentPoints.size > 2
            ) {
                // The tap that just selected or created this knot is only consumed here, and
                // delete mode waits for a second tap.
                if (pointsChanged) {
                    pointsChanged = false
                    return super.onSingleTapUp(e)
                }
                ignoreTap = true
                deleteMode = true
                // The redraw that shows the button is delayed 200 ms, not done at once.
                postInvalidateDelayed(200)
            } else if (deleteMode && hitTestPath(
                    e.x,
                    e.y,
                    deleteHitPath
                ) && selectedIndex != -1 && currentPoints.size > 2
            ) {
                deleteSelectedPoint()
                CurveAnalytics.tracker.trackPointDelete("icon")
                ignoreTap = true
                // The deletion is reported at once with add=true and then redrawn.
                updateCallback?.onPointsChanged(
                    toQPoints(currentPoints),
                    currentType,
                    true
                )
                invalidate()
            } else if (deleteMode && selectedIndex != -1 && hitTestPath(
                    e.x,
                    e.y,
                    selectedHitPath
                )
            ) {
                deleteMode = false
                invalidate()
            }
            // Any tap on the selected knot's area is swallowed by onTouchEvent, even when none of
            // the branches above ran.
            if (hitTestPath(e.x, e.y, selectedHitPath)) {
                ignoreTap = true
            }
            return super.onSingleTapUp(e)
        }

        /**
         * A double tap on the selected knot deletes it when more than two knots exist, so the
         * curve never drops below two knots.
         */
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            if (e != null && selectedIndex != -1 && hitTestPath(
                    e.x,
                    e.y,
                    selectedHitPath
                ) && currentPoints.size > 2
            ) {
                deleteSelectedPoint()
                CurveAnalytics.tracker.trackPointDelete("Double_Click")
                // The callback is posted 100 ms later and reads currentPoints at that time.
                postDelayed({
                    updateCallback?.onPointsChanged(
                        toQPoints(
                            currentPoints
                        ), currentType, true
                    )
                }, 100)
                ignoreTap = true
                invalidate()
            }
            return super.onDoubleTap(e)
        }
    }
}
