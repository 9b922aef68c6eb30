/*
 * Handles gestures on one pop-lane item view the same way the music lane does, but writes dragPop,
 * minStart and maxEnd on the host's popLane and feeds events to onPopTouch. onBannerTouch sets up
 * a left-edge trim and onBannerDrag a right-edge trim, where only video items get a source-based
 * limit; onBannerClick starts a move. Unlike the music version, key-frame editing changes how the
 * timeline handles touches. Key-frame and range changes are forwarded to the timeline's
 * popListener when one is set.
 */
package com.dordeno.mobile.supertimeline.view;

import android.view.MotionEvent;

import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.plug.PlugType;
import com.dordeno.mobile.supertimeline.plug.pop.PopPlugView2;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;

import java.util.List;
import java.util.Set;

class PopItemDragListener implements PopPlugView2.PopActionListener {
    /**
     * Owning editor; its popLane holds the drag state written here.
     */
    PopSyncListener host;

    PopItemDragListener(PopSyncListener host) {
        this.host = host;
    }

    @Override
    public void onLabelTouch(TrackItemBean item, MotionEvent event) {
        if (host.popLane.timeLine.mode != 1) {
            // Outside mode 1, findTopPopBean may pick a different bean from the lane's views, the
            // current selection and the event; that bean is the one selected.
            item = host.popLane.timeLine.findTopPopBean(host.popLane.popViews, item, host.popLane.timeLine.selectedBean, event);
        }
        host.popLane.timeLine.selectBean(item, true);
    }

    @Override
    public void onBannerTouch(MotionEvent event, TrackItemBean item) {
        host.popLane.dragPop = item;
        // Starts at 0 so that non-video items are bounded only by 0 and their neighbours. A video
        // is also limited by start - end; for example, start 5000 and end 2000 give 3000.
        host.popLane.minStart = 0;
        if (host.popLane.dragPop.type == PlugType.Video) {
            host.popLane.minStart = Math.max(host.popLane.dragPop.start - host.popLane.dragPop.end, host.popLane.minStart);
        }
        if (host.popLane.timeLine.mode == 1) {
            // the left edge may not pass the end of an earlier item on the same layer
            Set<TrackItemBean> objects = host.popLane.popViews.keySet();
            for (TrackItemBean o : objects) {
                if (o.layer == item.layer) {
                    long endTime = o.start + o.length;
                    // Items on the same layer that end at or before this start push the bound
                    // right, so the left edge cannot overlap them.
                    if (endTime <= item.start) {
                        host.popLane.minStart =
                                Math.max(endTime, host.popLane.minStart);
                    }
                }
            }
        }

        // The left edge may move right only up to the item's current end.
        host.popLane.maxEnd = item.start + item.length;

        host.popLane.timeLine.setTouchBlock(TouchState.TouchBlockType.PopLeft);
        host.popLane.timeLine.snapToBeans(item);
        PopPlugView2 plugView = host.popLane.popViews.get(item);
        if (plugView != null) {
            // The view's left minus the horizontal scroll, plus the view's top, moves the event
            // from view to timeline coordinates before onPopTouch.
            event.offsetLocation(plugView.getLeft() -
                            host.popLane.timeLine.getScrollX(),
                    plugView.getTop());
        }
        host.popLane.onPopTouch(event);
    }

    @Override
    public void onBannerDrag(MotionEvent event, TrackItemBean item) {
        host.popLane.dragPop = item;
        // Default for non-video items: item.start + maxEnd then equals Long.MAX_VALUE - 1 instead
        // of overflowing.
        long maxEnd = Long.MAX_VALUE - host.popLane.dragPop.start - 1;
        if (host.popLane.dragPop instanceof VideoBean) {
            // A video's right edge is limited by trimStart - end; for example, trimStart 9000, end
            // 1000 and start 2000 give maxEnd 10000.
            maxEnd = ((VideoBean) host.popLane.dragPop).trimStart -
                    host.popLane.dragPop.end;
        }

        host.popLane.maxEnd = item.start + maxEnd;

        if (host.popLane.timeLine.mode == 1) {
            // the right edge may not pass the start of a later item on the same layer
            Set<TrackItemBean> objects = host.popLane.popViews.keySet();
            for (TrackItemBean o : objects) {
                if (o.layer == item.layer) {
                    long startTime = o.start;
                    // Later items on the same layer that start at or after this end pull the bound
                    // left.
                    if (startTime >= item.start + item.length) {
                        host.popLane.maxEnd =
                                Math.min(startTime, host.popLane.maxEnd);
                    }
                }
            }
        }

        // Unlike the music lane, the start is not clamped to 0 here.
        host.popLane.minStart = item.start;
        host.popLane.timeLine.setTouchBlock(TouchState.TouchBlockType.PopRight);
        host.popLane.timeLine.snapToBeans(item);
        PopPlugView2 plugView = host.popLane.popViews.get(item);
        if (plugView != null) {
            event.offsetLocation(plugView.getLeft() -
                            host.popLane.timeLine.getScrollX(),
                    plugView.getTop());
        }
        host.popLane.onPopTouch(event);
    }

    @Override
    public void onBannerClick(TrackItemBean item) {
        // Subtracts the clip header height and the music lane's total height from the vertical
        // scroll range, so offsetLevel leaves out the space those two lanes take.
        host.popLane.offsetLevel =
                host.popLane.timeLine.getVerticalScrollRange() -
                        host.popLane.timeLine.clipLane.clipHeaderHeight() -
                        host.popLane.timeLine.musicLane.totalHeight();
        host.popLane.dragPop = item;
        host.popLane.dropLevel = host.popLane.maxLevel;
        // Pixel offset from the item's left edge to the touch: touch x minus half the width plus
        // the scroll, minus start/zoom.
        host.popLane.dragOffset =
                host.popLane.timeLine.mLastTouchX - (float) host.popLane.timeLine.getWidth() / 2 +
                        host.popLane.timeLine.getScrollX() - item.start /
                        host.popLane.timeLine.zoom;
        host.popLane.timeLine.setTouchBlock(TouchState.TouchBlockType.PopCenter);
        host.popLane.timeLine.vibrate();
        host.popLane.timeLine.snapToBeans(item);
    }

    @Override
    public void setKeyFrameEditing(boolean editing) {
        // While editing, motion event splitting is turned off so later pointers stay with the
        // first touched child instead of being split across children, and DoNotBlock is set.
        // Leaving edit mode restores splitting and the Null block type.
        if (editing) {
            host.popLane.timeLine.setMotionEventSplittingEnabled(false);
            host.popLane.timeLine.setTouchBlock(TouchState.TouchBlockType.DoNotBlock);
            host.popLane.timeLine.vibrate();
        } else {
            host.popLane.timeLine.setMotionEventSplittingEnabled(true);
            host.popLane.timeLine.setTouchBlock(TouchState.TouchBlockType.Null);
        }
    }

    @Override
    public boolean onKeyFrameDropped(TrackItemBean trackItemBean, long position, long shiftTime, KeyFrameType keyFrameType) {
        // Without a popListener every drop is refused; otherwise canAddKeyFrame decides.
        if (host.popLane.timeLine.popListener != null) {
            return host.popLane.timeLine.popListener.canAddKeyFrame(trackItemBean, position, shiftTime, keyFrameType);
        } else return false;
    }

    @Override
    public void onKeyFramesChanged(TrackItemBean item, List<KeyFrameBean> keyframeBeans) {
        if (host.popLane.timeLine.popListener != null) {
            host.popLane.timeLine.popListener.onKeyFramesChanged(item, keyframeBeans);
        }
    }

    @Override
    public void onKeyFrameUpdated(TrackItemBean trackItemBean, ColoredRange coloredRange) {
        if (host.popLane.timeLine.popListener != null) {
            // A key-frame range update is reported to the listener as onRangeDragged.
            host.popLane.timeLine.popListener.onRangeDragged(trackItemBean, coloredRange);
        }
    }

    @Override
    public void onBeanReplaced(ColoredRange prevBean, ColoredRange addBean) {
        if (host.popLane.timeLine.popListener != null) {
            // Reported as onRangeSwapped with the previous range and the one that replaces it.
            host.popLane.timeLine.popListener.onRangeSwapped(prevBean, addBean);
        }
    }
}
