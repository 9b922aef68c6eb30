/*
 * Draws a clip's key frames as markers across a track and tracks a "snap" key frame, the cut point
 * at or near the playhead. Each marker sits at cutPoint / timeScale pixels, centred horizontally
 * on that point and vertically in the track. The snap point is drawn last with the pressed bitmap,
 * so it appears over its neighbours, and a long-pressed point is drawn with the dim bitmap.
 * selectAnimFraction controls visibility, and a snap point is only found once the fraction reaches
 * 1 and selectAnimEnabled is true. setZoom and refreshState report snap changes to the
 * TimeLinePopListener as onRangeChanged(previous, current), and getKeyFramesAt does hit-testing by
 * x position.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.listener.TimeLinePopListener;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class KeyFrameView extends BasePlugView {

    public static final String TAG = "b";

    protected float shadowRadius;
    private ClipBean keyFrameInfo;
    private float trackHeight;
    private boolean selectAnimEnabled = true;
    private float selectAnimFraction;
    private Bitmap normalBitmap, pressedBitmap, dimBitmap;

    /**
     * Stays null while no cut point is near the playhead or while the select animation is not
     * complete.
     */
    private Long snapKeyFrame = null; //唯一断点，可能为null

    /**
     * -1 means no long-pressed point; setLongClickPoint redraws for every value.
     */
    private long longClickPoint = -1;//长按的点
    private Paint bitmapPaint;
    private Paint shadowPaint;

    private int bitmapHeight;
    private int bitmapWidth;
    private int hitRange;//点击范围

    private TimeLinePopListener timeLineListener;
    private final float screenWidth;

    public KeyFrameView(Context context, ClipBean keyFrameInfo, ViewResourceProvider timeline, float trackHeight) {
        super(context, timeline);
        screenWidth = DensityUtils.getScreenWidth(context);
        bitmapPaint = new Paint();
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowRadius = DensityUtils.dpToPx(getContext(), 2);
        this.keyFrameInfo = keyFrameInfo;
        this.trackHeight = trackHeight;
        normalBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_keyframe_n);
        bitmapHeight = normalBitmap.getHeight();
        bitmapWidth = normalBitmap.getWidth();
        // Truncated half-width minus 5 px: a 40 px bitmap gives 15, so a tap registers only when
        // the int-truncated distance to a marker centre is under 15 px.
        hitRange = (bitmapWidth / 2) - 5;

        pressedBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_keyframe_p);
        dimBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_keyframe_dim);
        setWillNotDraw(false);
        shadowPaint.setColor(ContextCompat.getColor(context, R.color.opacity_5_black));
    }

    @Override
    protected float calcHopeWidth() {
        // The width covers the clip's length at the current zoom, and markers are placed in it
        // relative to the clip start.
        return keyFrameInfo.length / timeScale;
    }

    @Override
    protected float calcHopeHeight() {
        return trackHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped only when the animation is disabled and the fraction is zero.
        if (!selectAnimEnabled && selectAnimFraction == 0) {
            return;
        }
        // This local shadows the field, which holds the snap point so it can be drawn after the
        // loop, on top of the other markers.
        Long snapKeyFrame = null;
        float top;
        float left;

        for (Long cutPoint : keyFrameInfo.cutPoints) {
            // The long-press check comes first, so a point that is both long-pressed and the snap
            // point is drawn dim and never pressed; cutPoint is unboxed, so the comparison is
            // numeric.
            if (longClickPoint == cutPoint) {
                //长按断点高亮
                left = cutPoint / timeScale - (bitmapWidth / 2F);
                top = (trackHeight - bitmapHeight) / 2;
                canvas.drawBitmap(dimBitmap, left, top, bitmapPaint);
            } else if (this.snapKeyFrame != null && this.snapKeyFrame.equals(cutPoint)) {
                snapKeyFrame = this.snapKeyFrame; //命中点，后续绘制
            } else {
                left = cutPoint / timeScale - (bitmapWidth / 2F);
                top = (trackHeight - bitmapHeight) / 2;
                canvas.drawBitmap(normalBitmap, left, top, bitmapPaint);
            }
        }

        if (snapKeyFrame != null) {
            left = snapKeyFrame / timeScale - (bitmapWidth / 2F);
            top = (trackHeight - bitmapHeight) / 2;
            //命中断点
            canvas.drawBitmap(pressedBitmap, left, top, bitmapPaint);
        }
    }

    /**
     * This always notifies the listener, even when nothing changed; when no snap was held before,
     * both arguments are the new value.
     */
    public void refreshState() {
        setVisibility(selectAnimFraction == 0 ? View.GONE : View.VISIBLE);

        Long snapKeyFrame = findSnapKeyFrame();

        if (timeLineListener != null) {
            if (this.snapKeyFrame == null) {
                this.snapKeyFrame = snapKeyFrame;
            }
            timeLineListener.onRangeChanged(this.snapKeyFrame, snapKeyFrame);
        }

        this.snapKeyFrame = snapKeyFrame;
        if (selectAnimFraction == 0) {
            return;
        }
        // No redraw is requested while the view is hidden at fraction zero.
        invalidate();
    }

    /**
     * Returns null until the fraction reaches 1.0 with the animation enabled.
     */
    private Long findSnapKeyFrame() {
        Long snapKeyFrame = null;
        if (selectAnimFraction < 1.0f || !selectAnimEnabled) {
            return snapKeyFrame;
        }
        List<Long> cutPoints = keyFrameInfo.cutPoints;
        long clipStart = keyFrameInfo.start;
        // The playhead relative to the clip start, in the same units as the cut points.
        long curTStep = zoomTimeStep - clipStart;

        // An exact hit wins at once; contains compares the autoboxed value with equals.
        if (keyFrameInfo.cutPoints.contains(curTStep)) {
            snapKeyFrame = curTStep;
        } else {

            Long minDiff = null;
            // The loop breaks at the first in-range point that is not strictly closer than the
            // best so far, so it finds the nearest only if the cut points are in ascending order.
            // With playhead 1000 and cut points 980, 1010 and 1020, the best goes 980 (20), then
            // 1010 (10), and 1020 (20) stops the loop. A tie keeps the earlier point.
            for (Long cutPoint : cutPoints) {
                long absDiff = Math.abs(cutPoint - curTStep);
                if (absDiff < 33) { //一帧
                    if (snapKeyFrame == null) {
                        minDiff = absDiff;
                        snapKeyFrame = cutPoint;
                    } else {
                        if (absDiff < minDiff) {
                            minDiff = absDiff;
                            snapKeyFrame = cutPoint;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return snapKeyFrame;
    }

    /**
     * Unlike refreshState, this notifies and redraws only when the snap point changes: previous to
     * null when it is lost, previous to new when it moves.
     */
    @Override
    public void setZoom(float timeScale, long timeStep) {
        super.setZoom(timeScale, timeStep);
        Long snapKeyFrame = findSnapKeyFrame();
        boolean needInvalid = false;
        if (snapKeyFrame == null) {
            if (this.snapKeyFrame != null) {
                needInvalid = true; //无焦点
                //有事件通知
                if (timeLineListener != null) {
                    timeLineListener.onRangeChanged(this.snapKeyFrame, null);
                }
                this.snapKeyFrame = null;
            }
        } else {
            if (!snapKeyFrame.equals(this.snapKeyFrame)) {
                needInvalid = true; //焦点变化
                //有事件通知
                if (timeLineListener != null) {
                    timeLineListener.onRangeChanged(this.snapKeyFrame, snapKeyFrame);
                }
                this.snapKeyFrame = snapKeyFrame;
            }
        }
        if (needInvalid) {
            invalidate();
        }
    }

    /**
     * 显示断点
     */
    public void setSelectAnimF(float selectAnimFraction) {
        // Only visibility and drawing change here; the snap point is recalculated only when
        // refreshState or setZoom runs after the fraction reaches 1.
        this.selectAnimFraction = selectAnimFraction;
        setVisibility(selectAnimFraction == 0 ? View.GONE : View.VISIBLE);
        invalidate();
    }

    public void setLongClickPoint(long longClickPoint) {
        this.longClickPoint = longClickPoint;
        invalidate();
    }

    public long getLongClickPoint() {
        return longClickPoint;
    }

    /**
     * @param x 横向位置
     * @param y 未使用
     * @return 点击范围内的关键帧，没有关键帧时为 null
     */
    public List<Long> getKeyFramesAt(float x, float y) {
        // Null means there are no key frames at all, while an empty list means key frames exist
        // but none is within hitRange of x; y is never read.
        if (keyFrameInfo.cutPoints == null || keyFrameInfo.cutPoints.size() == 0) {
            return null;
        }

        List<Long> list = new ArrayList<>();
        for (Long cutPoint : keyFrameInfo.cutPoints) {
            // The pixel distance is truncated toward zero before it is compared with hitRange.
            int left = (int) ((cutPoint / timeScale) - x);
            if (Math.abs(left) < hitRange) {
                list.add(cutPoint);
            }
        }
        return list;
    }

    public void setTimeLinePopListener(TimeLinePopListener timeLineListener) {
        this.timeLineListener = timeLineListener;
    }

    public boolean isSelectAnimating() {
        // True for any non-zero fraction, including when the markers are fully shown at 1.
        return selectAnimFraction != 0;
    }
}
