/*
 * Turns gestures on one music-lane item view into drag state on the lane. A label touch selects
 * the item. onBannerTouch prepares a left-edge trim (MusicLeft), onBannerDrag prepares a
 * right-edge trim (MusicRight), and onBannerClick starts a move (MusicCenter). Both trim paths
 * write dragBean, minStart and maxEnd on the host's musicLane, set the touch block type, snap to
 * beans, shift the event into timeline coordinates and only then call onDragTouch, so the bounds
 * are in place before the drag reads them. The key-frame callbacks do nothing here.
 */
package com.dordeno.mobile.supertimeline.view;

import android.view.MotionEvent;

import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.PopMusicBean;
import com.dordeno.mobile.supertimeline.bean.PopRecordBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.pop.PopPlugView2;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;

import java.util.List;
import java.util.Set;

class MusicItemDragListener implements PopPlugView2.PopActionListener {
    /**
     * Owning editor; its musicLane holds the shared drag state that this listener writes.
     */
    MusicTimeLineListener host;

    MusicItemDragListener(MusicTimeLineListener host) {
        this.host = host;
    }

    @Override
    public void onLabelTouch(TrackItemBean item, MotionEvent event) {
        // Outside mode 1 the bean is resolved again by findTopPopBean from the lane's views, the
        // current selection and the event, so the selected bean may differ from the one whose
        // label was touched.
        if (host.musicLane.timeLine.mode != 1) {
            item = host.musicLane.timeLine.findTopPopBean(host.musicLane.popViews, item, host.musicLane.timeLine.selectedBean, event);
        }
        host.musicLane.timeLine.selectBean(item, true);
    }

    @Override
    public void onBannerTouch(MotionEvent event, TrackItemBean item) {
        host.musicLane.dragBean = item;
        // end holds the inner start offset (adjustEffectRange stores newInnerStart in it), so
        // start - end is where the source would begin on the timeline. For example, start 5000 and
        // end 2000 give minStart 3000, and a negative result is clamped to 0.
        host.musicLane.minStart = Math.max(host.musicLane.dragBean.start - host.musicLane.dragBean.end, 0);
        if (host.musicLane.timeLine.mode == 1) {
            // the left edge may not pass the end of an earlier item on the same layer
            Set<TrackItemBean> objects = host.musicLane.popViews.keySet();
            for (TrackItemBean o : objects) {
                if (o.layer == item.layer) {
                    long endTime = o.start + o.length;
                    // The dragged item itself passes this test only when its length is zero or
                    // less, so normally only items ending at or before its start raise the bound.
                    if (endTime <= item.start) {
                        host.musicLane.minStart =
                                Math.max(endTime, host.musicLane.minStart);
                    }
                }
            }
        }

        // The left edge may move right only up to the item's current end; start 3000 with length
        // 4000 gives 7000.
        host.musicLane.maxEnd = item.start + item.length;

        host.musicLane.timeLine.setTouchBlock(TouchState.TouchBlockType.MusicLeft);
        host.musicLane.timeLine.snapToBeans(item);
        PopPlugView2 plugView = host.musicLane.popViews.get(item);
        if (plugView != null) {
            // The event arrives in the item view's coordinates; adding the view's left minus the
            // horizontal scroll, and its top, converts it to timeline coordinates before
            // onDragTouch.
            event.offsetLocation(plugView.getLeft() -
                            host.musicLane.timeLine.getScrollX(),
                    plugView.getTop());
        }
        host.musicLane.onDragTouch(event);
    }

    @Override
    public void onBannerDrag(MotionEvent event, TrackItemBean item) {
        host.musicLane.dragBean = item;
        // Default for bean types with no source limit, chosen so that item.start + maxEnd below
        // equals Long.MAX_VALUE - 1 instead of overflowing.
        long maxEnd = Long.MAX_VALUE - host.musicLane.dragBean.start - 1;
        if (host.musicLane.dragBean instanceof PopMusicBean) {
            // For these bean types the right edge is limited by how much source remains after the
            // inner start. For example, a sound effect with trimStart 8000 and end 2000 allows
            // 6000, so an item starting at 1000 gets maxEnd 7000.
            maxEnd = ((PopMusicBean) host.musicLane.dragBean).getStartTime() - host.musicLane.dragBean.end;
        } else if (host.musicLane.dragBean instanceof PopRecordBean) {
            maxEnd = ((PopRecordBean) host.musicLane.dragBean).getStartTime() - host.musicLane.dragBean.end;
        } else if (host.musicLane.dragBean instanceof SoundEffectBean) {
            maxEnd = ((SoundEffectBean) host.musicLane.dragBean).trimStart -
                    host.musicLane.dragBean.end;
        }

        host.musicLane.maxEnd = item.start + maxEnd;

        if (host.musicLane.timeLine.mode == 1) {
            // the right edge may not pass the start of a later item on the same layer
            Set<TrackItemBean> objects = host.musicLane.popViews.keySet();
            for (TrackItemBean o : objects) {
                if (o.layer == item.layer) {
                    long startTime = o.start;
                    if (startTime >= item.start + item.length) {
                        host.musicLane.maxEnd =
                                Math.min(startTime, host.musicLane.maxEnd);
                    }
                }
            }
        }

        // The right edge may not cross the item's own start, which is clamped to 0.
        host.musicLane.minStart = Math.max(item.start, 0);
        host.musicLane.timeLine.setTouchBlock(TouchState.TouchBlockType.MusicRight);
        host.musicLane.timeLine.snapToBeans(item);
        PopPlugView2 plugView = host.musicLane.popViews.get(item);
        if (plugView != null) {
            event.offsetLocation(plugView.getLeft() -
                            host.musicLane.timeLine.getScrollX(),
                    plugView.getTop());
        }
        host.musicLane.onDragTouch(event);
    }

    @Override
    public void onBannerClick(TrackItemBean item) {
        // A move starts with offsetLevel set to the whole vertical scroll range and dropLevel set
        // to the current maxLevel.
        host.musicLane.offsetLevel =
                host.musicLane.timeLine.getVerticalScrollRange();
        host.musicLane.dropLevel = host.musicLane.maxLevel;
        host.musicLane.dragBean = item;
        // Horizontal pixel distance from the item's left edge to the touch. Touch x minus half the
        // width plus the scroll gives the content x, and start/zoom is the item's left. For
        // example, touch 300, width 1000, scroll 400, start 2000 and zoom 20 give 300 - 500 + 400
        // - 100 = 100.
        host.musicLane.dragOffset =
                host.musicLane.timeLine.mLastTouchX - (float) host.musicLane.timeLine.getWidth() / 2 +
                        host.musicLane.timeLine.getScrollX() - item.start /
                        host.musicLane.timeLine.zoom;
        host.musicLane.timeLine.setTouchBlock(TouchState.TouchBlockType.MusicCenter);
        host.musicLane.timeLine.vibrate();
        host.musicLane.timeLine.snapToBeans(item);
    }

    @Override
    public boolean onKeyFrameDropped(TrackItemBean trackItemBean, long position, long shiftTime, KeyFrameType keyFrameType) {
        // Music items accept no key frames: every drop is refused, and the key-frame and range
        // callbacks below are no-ops.
        return false;
    }

    @Override
    public void setKeyFrameEditing(boolean editing) {

    }

    @Override
    public void onKeyFramesChanged(TrackItemBean item, List<KeyFrameBean> keyframeBeans) {

    }

    @Override
    public void onBeanReplaced(ColoredRange prevBean, ColoredRange addBean) {

    }

    @Override
    public void onKeyFrameUpdated(TrackItemBean trackItemBean, ColoredRange coloredRange) {

    }
}
