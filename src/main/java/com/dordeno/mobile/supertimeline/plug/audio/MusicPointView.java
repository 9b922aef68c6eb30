/*
 * Draws the beat markers of a PopMusicBean as small dots. Each beat time inside [end, end +
 * length] is placed at (time - end) / scale + leftOffset. The dot colour depends on the PointMode
 * and on the highlight state. In Edit mode, setPointMode and setZoom look for the beat nearest the
 * screen centre and store it as activePoint. They report each change to the MusicPointListener,
 * and onDraw draws that beat as a two-layer mark whose colours blend with selectAnim. setTimeScale
 * must run before drawing or measuring, because scale starts at 0.
 */
package com.dordeno.mobile.supertimeline.plug.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dordeno.mobile.supertimeline.bean.PopMusicBean;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.ColorUtils2;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

import java.util.List;

public class MusicPointView extends BasePlugView {
    private static final String TAG = "b";
    private final int defaultColor = 0xFF70737A;
    private int editColor = 0xFFFF203D;
    private int selectedColor = 0xFFFFFFFF;

    /**
     * The beat currently picked in Edit mode, or null. It is passed as the previous value when the
     * listener is told of a change.
     */
    private Long activePoint = null;
    public float fixedHeight = DensityUtils.dpToPx(getContext(), 10);
    private final PopMusicBean bean;
    private final float smallBarTop = DensityUtils.dpToPx(getContext(), 2);
    private final float bigBarHeight = DensityUtils.dpToPx(getContext(), 10);
    private final float smallBarHeight = DensityUtils.dpToPx(getContext(), 6);

    private final float pointWidth = DensityUtils.dpToPx(getContext(), 4);
    /**
     * A 4dp dot placed 3dp from the top has its centre at 5dp, the same height as the centre of
     * the selection mark.
     */
    private final float pointTop = DensityUtils.dpToPx(getContext(), 3);
    private PointMode pointMode = PointMode.Normal;

    private float screenWidth;
    private float leftOffset;
    private float scale = 0;
    /**
     * findNearestPoint picks nothing until this value reaches 1, so a beat can only be chosen once
     * the selection animation has finished.
     */
    private float selectAnim = 0;
    private float currentHeight = 0;
    private RectF rect = new RectF();
    private Paint pointPaint = new Paint();
    private MusicPointListener pointListener;

    /**
     * 音频点高亮状态，1 为高亮
     */
    private int highlightState;

    /**
     * @param leftOffset 左边偏移量
     */
    public MusicPointView(Context context, int leftOffset, PopMusicBean bean, ViewResourceProvider provider) {
        super(context, provider);
        this.bean = bean;
        screenWidth = DensityUtils.getScreenWidth(context);
        // The left offset is added on both sides of the width and before every x position, so the
        // first in-range beat sits at leftOffset.
        this.leftOffset = leftOffset;
        pointPaint.setAntiAlias(true);
    }

    public void setMusicPointListener(MusicPointListener pointListener) {
        this.pointListener = pointListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected float calcHopeWidth() {
        // For example, length 5000 at scale 10 with leftOffset 20 gives ceil(500 + 40) = 540.
        return (float) Math.ceil(bean.length / scale + leftOffset * 2);
    }

    @Override
    protected float calcHopeHeight() {
        return fixedHeight;
    }

    @Override
    public void setTimeScale(float timeScale, long duration) {
        super.setTimeScale(timeScale, duration);
        // Keeps its own copy of the scale, which the position maths below uses.
        scale = timeScale;
    }

    public void setSelectAnimF(float value) {
        // Only stores the value, without calling invalidate, so the new blend shows on the next
        // redraw.
        selectAnim = value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Long selectPoint = null;
        for (Long point : bean.getBeatTimes()) {
            // The bounds are inclusive, so beats exactly at end or at end + length are drawn.
            if (point < bean.end || point > bean.end + bean.length) {
                continue;
            }
            switch (pointMode) {
                case Normal:
                    if (highlightState == 1) {
                        pointPaint.setColor(0xFF9CFFBA);
                    } else {
                        pointPaint.setColor(defaultColor);
                    }
                    break;
                case Select:
                    pointPaint.setColor(0xFF9CFFBA);
                    break;
                case Edit:
                    // The active beat is remembered here and drawn again after the loop, so its
                    // mark lies on top of every dot.
                    if (null != activePoint && activePoint.equals(point)) {
                        selectPoint = activePoint;
                    } else {
                        pointPaint.setColor(0xFF9CFFBA);
                    }
                    break;
            }
            // Dot centre x = (time - end) / scale + leftOffset, e.g. beat 2000, end 0, scale 10,
            // leftOffset 20 gives 220.
            rect.left = (point - bean.end) / scale + leftOffset - pointWidth / 2;
            rect.top = pointTop;
            rect.right = (point - bean.end) / scale + leftOffset + pointWidth / 2;
            rect.bottom = pointTop + pointWidth;
            // With a square rect, half the height as corner radius turns the dot into a circle.
            float r = (rect.bottom - rect.top) / 2;
            canvas.drawRoundRect(rect, r, r, pointPaint);

        }
        if (null != selectPoint) {
            drawPointMark(canvas, selectPoint, selectAnim);
        }
    }

    private void drawPointMark(Canvas canvas, Long start, float valueF) {
        // The outer circle is 10dp wide and starts at the top. Its colour is blended from the
        // default colour towards the selected colour by valueF, so 0 gives the plain default.
        pointPaint.setColor(ColorUtils2.interpolateColor(
                defaultColor, selectedColor, valueF));
        rect.left = (start - bean.end) / scale + leftOffset - bigBarHeight / 2;
        rect.top = 0;
        rect.right = (start - bean.end) / scale + leftOffset + bigBarHeight / 2;
        rect.bottom = bigBarHeight;
        float r = (rect.bottom - rect.top) / 2;
        canvas.drawRoundRect(rect, r, r, pointPaint);

        pointPaint.setColor(ColorUtils2.interpolateColor(
                defaultColor, editColor, valueF));

        // The inner circle is 6dp wide and starts at 2dp, so its centre is at 5dp, like the outer
        // one. It blends towards the edit colour.
        rect.left = (start - bean.end) / scale + leftOffset - smallBarHeight / 2;
        rect.top = smallBarTop;

        rect.right = (start - bean.end) / scale + leftOffset + smallBarHeight / 2;
        rect.bottom = smallBarTop + smallBarHeight;
        float rs = (rect.bottom - rect.top) / 2;

        canvas.drawRoundRect(rect, rs, rs, pointPaint);

    }

    private float timeToX(float time) {
        // Gives the beat's distance from the screen centre, treating zoomScale as a horizontal
        // offset; 0 means the beat is exactly at the middle.
        return zoomScale + leftOffset + (time - bean.end) / scale - screenWidth / 2;
    }

    private Long findNearestPoint() {
        // Nothing is picked outside Edit mode or before the selection animation has reached 1.
        if (selectAnim < 1f || pointMode != PointMode.Edit) {
            return null;
        }
        Long selectPoint = null;
        Float distance = null;
        List<Long> points = bean.getBeatTimes();
        // An exact match on the zoom time step, taken into source time, wins without any distance
        // check.
        long sourceTime = zoomTimeStep - bean.start + bean.end;
        if (bean.getBeatTimes().contains(sourceTime)) {
            return sourceTime;
        }
        for (Long point : points) {
            if (point < bean.end || point > bean.end + bean.length) {
                continue;
            }
            float dx = Math.abs(timeToX(point));
            // Only beats within one dot width (4dp) of the centre count as candidates.
            if (dx < pointWidth) {
                if (null != distance) {
                    if (dx < distance) {
                        distance = dx;
                        selectPoint = point;
                    } else {
                        // The scan stops at the first candidate that is not closer than the best
                        // one so far; with beat times in ascending order, this returns the
                        // closest.
                        return selectPoint;
                    }
                } else {
                    distance = dx;
                    selectPoint = point;
                }
            }
        }
        return selectPoint;
    }

    public void setHighlightState(int state) {
        highlightState = state;
        invalidate();
    }
    public void setPointMode(PointMode pointMode) {
        this.pointMode = pointMode;
        // Entering Edit picks the nearest beat at once and reports the old and new values to the
        // listener. Every other mode clears the active beat without a callback.
        if (pointMode == PointMode.Edit) {
            Long selectPoint = findNearestPoint();
            if (null != pointListener) {
                pointListener.onPointChanged(activePoint, selectPoint);
                activePoint = selectPoint;
            }
        } else {
            activePoint = null;
        }
        invalidate();
    }

    public PointMode getPointMode() {
        return pointMode;
    }

    @Override
    public void setZoom(float zoomScale, long zoomTimeStep) {
        super.setZoom(zoomScale, zoomTimeStep);
        // Runs on every zoom or scroll change, so the active beat follows whatever lies under the
        // centre.
        Long selectPoint = findNearestPoint();
        boolean needListen = false;
        if (selectPoint == null) {
            if (activePoint != null) {
                needListen = true;
                if (null != pointListener) {
                    pointListener.onPointChanged(activePoint, null);
                }
                activePoint = null;
            }
        } else if (!selectPoint.equals(activePoint)) {
            needListen = true;
            if (null != pointListener) {
                pointListener.onPointChanged(activePoint, selectPoint);
            }
            activePoint = selectPoint;
        }
        // A redraw happens only when the active beat has changed.
        if (needListen) {
            invalidate();
        }
    }

    public void setCurrentHeight(float height) {
        currentHeight = height;
        invalidate();
    }

    public enum PointMode {
        Normal,//普通模式
        Select,//选择模式,点变色,不可编辑
        Edit,//编辑模式
    }

    public interface MusicPointListener {
        public void onPointChanged(Long pre, Long now);

    }
}
