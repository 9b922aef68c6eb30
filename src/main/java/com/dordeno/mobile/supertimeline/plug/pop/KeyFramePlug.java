/*
 * Draws key-frame icons along a track item and tracks which key frame of the active type sits
 * under the playhead. Zoom changes, selection changes and commits each recompute the nearest frame
 * from the playhead time. They report the previous and new frame to the KeyFrameDragListener and
 * store the new one as currentKeyFrame. Icons are drawn only while key-frame selection is on, and
 * only after setKeyFrameType or commitKeyFrame has loaded them through updateIcons. The current
 * frame is drawn last, with the selected icon.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.listener.KeyFrameDragListener;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.util.KeyFrameUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class KeyFramePlug extends BasePlugView {
    public static final String TAG = "l";

    public KeyFramePlug(Context context, TrackItemBean bean, float viewHeight, ViewResourceProvider timelineImpl) {
        super(context, timelineImpl);
        density = DensityUtils.getScreenWidth(context);
        this.bean = bean;
        this.viewHeight = viewHeight;
        // shadowPaint is declared further down, but field initializers have already run by this
        // line, so it is not null here.
        shadowPaint.setColor(ContextCompat.getColor(context, R.color.opacity_6_black));
    }


    private float viewHeight;
    private TrackItemBean bean;

    private boolean keyFrameSelected = false;
    private Long currentKeyFrame = null;
    private long longClickPoint = -1;
    private KeyFrameDragListener timelinePopListener;
    private Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KeyFrameType keyFrameType = KeyFrameType.MIX;
    protected float iconPadding = DensityUtils.dpToPx(getContext(), 2);
    private int iconWidth;
    private int iconHeight;
    private float selectAnimFraction;
    private final float density;
    /**
     * Half-width in pixels that getKeyFramesAt uses for hit tests; it is set in updateIcons.
     */
    private int hitRange;
    private Bitmap normalIcon;
    private Bitmap selectedIcon;

    public void setTimeLinePopListener(KeyFrameDragListener listener) {
        this.timelinePopListener = listener;
    }

    @Override
    protected float calcHopeWidth() {
        return bean.length / timeScale;
    }

    @Override
    protected float calcHopeHeight() {
        return viewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!keyFrameSelected) return;

        // Only updateIcons loads these, so until it runs nothing is drawn even while selected.
        if (normalIcon == null || selectedIcon == null) return;

        List<KeyFrameBean> keyFrames = bean.keyFrames;

        KeyFrameBean curFrame = null;
        Long selectedAndUnDrawed = null;
        for (KeyFrameBean keyFrame : keyFrames) {
            if (keyFrame == null) continue;
            // Frames of other types get their own unselected icon. Frames of the active type wait
            // for the later pass so they paint on top.
            if (keyFrame.type != keyFrameType) {
                // Centers the icon on the frame position: point 500 at scale 10 with a 24 px icon
                // gives x = 50 - 12 = 38. The vertical position is centered the same way.
                float iconX = keyFrame.point / timeScale - iconWidth / 2f;
                float iconY = (viewHeight - iconHeight) / 2f;
                canvas.drawBitmap(getTimeline().getBitmapCache().getBitmap(KeyFrameUtils.getKeyFrameIcon(keyFrame.type, false)), iconX, iconY, iconPaint);
            } else {
                if (keyFrame.point == longClickPoint) {
                    curFrame = keyFrame;
                }
            }
        }

        // 长按的关键帧使用灰色图标显示
        if (curFrame != null) {
            float iconX = curFrame.point / timeScale - iconWidth / 2f;
            float iconY = (viewHeight - iconHeight) / 2f;
            canvas.drawBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_keyframe_dim), iconX, iconY, iconPaint);
        }


        // Second pass, for the active type only. The long-pressed frame was already drawn and the
        // current frame is held back, so every remaining frame gets the normal icon.
        for (KeyFrameBean keyFrame : keyFrames) {

            if (keyFrame == null) continue;

            if (keyFrame.type == keyFrameType) {
                if (keyFrame.point == longClickPoint) continue;

                if (currentKeyFrame != null && currentKeyFrame.equals(keyFrame.point)) {
                    selectedAndUnDrawed = currentKeyFrame;
                    continue;
                }
                float iconX = keyFrame.point / timeScale - iconWidth / 2f;
                float iconY = (viewHeight - iconHeight) / 2f;

                canvas.drawBitmap(normalIcon, iconX, iconY, iconPaint);
            }
        }

        // The current frame is drawn after all the others so its selected icon overlaps its
        // neighbours.
        if (selectedAndUnDrawed != null && !selectedAndUnDrawed.equals(longClickPoint)) {
            float iconX = selectedAndUnDrawed / timeScale - iconWidth / 2f;
            float iconY = (viewHeight - iconHeight) / 2f;
            canvas.drawBitmap(selectedIcon, iconX, iconY, iconPaint);
        }
    }

    public void commitKeyFrame() {
        // Recomputes the frame under the playhead, reports the old and new values, stores the new
        // one, then reloads the icons for the current type before redrawing.
        Long newFrame = findNearestKeyFrame();
        if (timelinePopListener != null) {
            timelinePopListener.onKeyFrameAdded(currentKeyFrame, newFrame, keyFrameType);
        }
        currentKeyFrame = newFrame;
        updateIcons();
        invalidate();
    }

    public void setLongClickPoint(long longClickPoint) {
        this.longClickPoint = longClickPoint;
        // A negative value means none. Every value redraws, clearing included.
        invalidate();
    }

    public long getLongClickPoint() {
        return longClickPoint;
    }

    public KeyFrameType getKeyFrameType() {
        return keyFrameType;
    }

    private Long findNearestKeyFrame() {
        // No frame is matched while selection is off or its animation has not reached 1.
        if (selectAnimFraction < 1 || !keyFrameSelected) return null;
        List<KeyFrameBean> keyFrames = bean.keyFrames;
        long start = bean.start;
        // The playhead time relative to the item start is first checked for an exact key frame of
        // the active type.
        if (KeyFrameUtils.containsKeyFrame(keyFrames, zoomTimeStep - start, keyFrameType)) {
            return zoomTimeStep - start;
        }

        Long nearest = null;
        Long minDiff = null;
        long focusPoint = zoomTimeStep - start;
        for (KeyFrameBean next : keyFrames) {
            if (next == null || next.type != keyFrameType)
                continue; // 只找类型相同的
            long point = next.point;
            long diff = Math.abs(point - focusPoint);
            // Only frames within 33 of the focus point count. The scan keeps the closest and stops
            // at the first in-range frame that is no closer. With frames in ascending point order
            // and focus 1000, frames 980, 1010 and 1030 give diffs 20, 10 and 30, so the result is
            // 1010. On a tie the earlier frame stays.
            if (diff < 33) {
                if (nearest == null) {
                    minDiff = diff;
                    nearest = point;
                } else if (diff < minDiff) {
                    minDiff = diff;
                    nearest = point;
                } else {
                    break;
                }
            }
        }
        return nearest;
    }

    public void setKeyFrameSelected(boolean keyFrameSelected) {
        // Does nothing when the value is unchanged. Turning selection on looks up the nearest
        // frame and reports it; turning it off clears the current frame without a listener call.
        if (keyFrameSelected == this.keyFrameSelected) return;

        this.keyFrameSelected = keyFrameSelected;

        if (keyFrameSelected) {
            Long nearest = findNearestKeyFrame();
            if (timelinePopListener != null) {
                timelinePopListener.onKeyFrameAdded(currentKeyFrame, nearest, keyFrameType);
                currentKeyFrame = nearest;
            }
        } else {
            currentKeyFrame = null;
        }

        invalidate();
    }

    public void setKeyFrameType(KeyFrameType keyFrameType) {
        // Returns early only when the type is unchanged and selection is already on. In every
        // other case selection is forced on.
        if (keyFrameType == this.keyFrameType && keyFrameSelected) return;

        this.keyFrameSelected = true;
        this.keyFrameType = keyFrameType;
        // Cleared first so the listener receives null as the previous frame for the new type.
        currentKeyFrame = null;

        Long nearest = findNearestKeyFrame();
        if (timelinePopListener != null) {
            timelinePopListener.onKeyFrameAdded(currentKeyFrame, nearest, keyFrameType);
            currentKeyFrame = nearest;
        }

        updateIcons();
        invalidate();
    }

    private void updateIcons() {
        normalIcon = getTimeline().getBitmapCache().getBitmap(KeyFrameUtils.getKeyFrameIcon(keyFrameType, false));
        selectedIcon = getTimeline().getBitmapCache().getBitmap(KeyFrameUtils.getKeyFrameIcon(keyFrameType, true));

        iconHeight = normalIcon.getHeight();
        iconWidth = normalIcon.getWidth();
        // The hit range is half the icon width less 5 px: a 30 px icon gives 10 px.
        hitRange = iconWidth / 2 - 5;
    }

    @Override
    public void setZoom(float scale, long timeStep) {
        super.setZoom(scale, timeStep);
        // After the base class applies the new zoom and time step, the nearest frame is
        // recomputed. The listener is told and a redraw requested only when it differs from
        // currentKeyFrame, which includes changes to or from null.
        Long nearest = findNearestKeyFrame();
        boolean toInvalidate = false;
        if (nearest == null) {
            if (currentKeyFrame != null) {
                toInvalidate = true;
                if (timelinePopListener != null) {
                    timelinePopListener.onKeyFrameAdded(currentKeyFrame, null, keyFrameType);
                }
                this.currentKeyFrame = null;
            }
        } else {
            if (!nearest.equals(currentKeyFrame)) {
                toInvalidate = true;
                if (timelinePopListener != null) {
                    timelinePopListener.onKeyFrameAdded(currentKeyFrame, nearest, keyFrameType);
                }
                this.currentKeyFrame = nearest;
            }
        }
        if (toInvalidate) {
            invalidate();
        }
    }

    public void setSelectAnimF(float animVal) {
        // Only stored; it takes effect at the next findNearestKeyFrame call and does not redraw.
        selectAnimFraction = animVal;
    }

    public List<KeyFrameBean> getKeyFramesAt(float position, float dropItemWidth) {
        // Returns null when the item has no key frames, but an empty list when frames exist and
        // none is hit.
        if (bean.keyFrames == null || bean.keyFrames.size() == 0) return null;
        List<KeyFrameBean> keyFrames = new ArrayList<>();
        for (KeyFrameBean keyFrame : bean.keyFrames) {
            if (keyFrame != null && keyFrame.type == keyFrameType) {
                // Pixel distance between the frame and the position, truncated to int. A frame
                // counts when it lies strictly inside hitRange on either side.
                int point = (int) (keyFrame.point / timeScale - position);
                if (Math.abs(point) < hitRange) {
                    keyFrames.add(keyFrame);
                }
            }
        }
        return keyFrames;
    }

    public boolean isKeyFrameSelected() {
        return keyFrameSelected;
    }
}
