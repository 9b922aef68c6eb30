/*
 * Routes touches on general pop views, reached through PopSyncListener's controller, using the
 * same drag, edge and centre steps as the music pops. The bounds differ: the left floor honours
 * innerStart only for video items, and the right bound comes from trimEnd only for a PopVideoBean.
 * The centre touch's scroll range excludes the header and footer. It also switches touch handling
 * for the edit lock, and it forwards key-frame and attachment events to the timeline's
 * keyFrameListener when one is set.
 */
package com.dordeno.mobile.supertimeline.view;

import android.view.MotionEvent;

import com.dordeno.mobile.supertimeline.bean.AttachmentBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.PopVideoBean;
import com.dordeno.mobile.supertimeline.bean.TimelineItem;
import com.dordeno.mobile.supertimeline.plug.ItemType;
import com.dordeno.mobile.supertimeline.plug.pop.PopView;
import com.dordeno.mobile.supertimeline.util.AnimatorArgs;

import java.util.List;

class PopTouchListener implements PopView.PopListener {
    private final PopSyncListener listener;

    PopTouchListener(PopSyncListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMove(TimelineItem item, MotionEvent event) {
        TimelineItem result = item;
        // Outside mode 1, the drag target is looked up among the pop views. In mode 1, the touched
        // item is kept.
        if (listener.controller.timeLine.mode != 1) {
            result = listener.controller.timeLine.findTargetItem(listener.controller.popViews, item, listener.controller.timeLine.selectedItem, event);
        }

        listener.controller.timeLine.selectItem(result, true);
    }

    @Override
    public void onLeftTouch(MotionEvent event, TimelineItem item) {
        listener.controller.touchItem = item;
        // Non-video items may trim back to time 0. Video items cannot start before their source
        // does, so outStart 5000 and innerStart 2000 give a floor of 3000.
        listener.controller.minTime = 0;
        if (item.type == ItemType.Video) {
            listener.controller.minTime = Math.max(item.outStart - item.innerStart, listener.controller.minTime);
        }
        // in mode 1 the left edge may not pass the end of an earlier item on the same layer
        if (listener.controller.timeLine.mode == 1) {
            for (TimelineItem key : listener.controller.popViews.keySet()) {
                if (key.layer == item.layer) {
                    long end = key.outStart + key.length;
                    if (end <= item.outStart) {
                        listener.controller.minTime = Math.max(end, listener.controller.minTime);
                    }
                }
            }
        }

        // Dragging the left edge can shrink the item only down to its current end point.
        listener.controller.maxTime = item.outStart + item.length;
        listener.controller.timeLine.setTouchBlock(TimelineTouch.TouchBlock.PopLeft);
        listener.controller.timeLine.setFocusItem(item);
        PopView popView = listener.controller.popViews.get(item);
        if (popView != null) {
            // Moves the event from the pop's own coordinates to the timeline's visible ones before
            // dispatch.
            event.offsetLocation(popView.getLeft() - listener.controller.timeLine.getScrollX(), popView.getTop());
        }

        listener.controller.dispatchTouch(event);
    }

    @Override
    public void onRightTouch(MotionEvent event, TimelineItem item) {
        listener.controller.touchItem = item;
        // Without a PopVideoBean, outStart plus this value is Long.MAX_VALUE - 1, which leaves the
        // right edge effectively free.
        long dura = Long.MAX_VALUE - item.outStart - 1;
        if (listener.controller.touchItem instanceof PopVideoBean) {
            // With outStart 5000, trimEnd 9000 and innerStart 2000, the duration is 7000 and
            // maxTime is 12000.
            dura = ((PopVideoBean) listener.controller.touchItem).trimEnd - item.innerStart;
        }
        listener.controller.maxTime = item.outStart + dura;

        // in mode 1 the right edge may not pass the start of a later item on the same layer
        if (listener.controller.timeLine.mode == 1) {
            for (TimelineItem key : listener.controller.popViews.keySet()) {
                if (key.layer == item.layer) {
                    if (key.outStart >= item.outStart + item.length) {
                        listener.controller.maxTime = Math.min(key.outStart, listener.controller.maxTime);
                    }
                }
            }
        }
        // The right edge cannot cross left of the item's own start.
        listener.controller.minTime = item.outStart;
        listener.controller.timeLine.setTouchBlock(TimelineTouch.TouchBlock.PopRight);
        listener.controller.timeLine.setFocusItem(item);
        PopView popView = listener.controller.popViews.get(item);
        if (popView != null) {
            event.offsetLocation(popView.getLeft() - listener.controller.timeLine.getScrollX(), popView.getTop());
        }

        listener.controller.dispatchTouch(event);
    }

    @Override
    public void onCenterTouch(TimelineItem item) {
        // Subtracting the header and footer heights leaves only the vertical range between them.
        listener.controller.scrollRange = listener.controller.timeLine.getVerticalScrollRange()
                - listener.controller.timeLine.header.getHeight()
                - listener.controller.timeLine.footer.getHeight();
        listener.controller.touchItem = item;

        listener.controller.startLevel = listener.controller.maxLevel;

        // Same pixel gap between the shifted viewCenterX and the item's start at outStart / scale,
        // which is kept for the centre drag.
        listener.controller.startOffset = listener.controller.timeLine.viewCenterX - listener.controller.timeLine.getWidth() / 2f
                + listener.controller.timeLine.getScrollX() - item.outStart / listener.controller.timeLine.scale;
        listener.controller.timeLine.setTouchBlock(TimelineTouch.TouchBlock.PopCenter);
        listener.controller.timeLine.resetTouch();
        listener.controller.timeLine.setFocusItem(item);

    }

    @Override
    public void onEditLock(boolean isLock) {
        // While locked, motion events are not split across child views, the block becomes
        // DoNotBlock and touch state is reset. Unlocking re-enables splitting and sets the block
        // to Null.
        if (isLock) {
            listener.controller.timeLine.setMotionEventSplittingEnabled(false);
            listener.controller.timeLine.setTouchBlock(TimelineTouch.TouchBlock.DoNotBlock);
            listener.controller.timeLine.resetTouch();
        } else {
            listener.controller.timeLine.setMotionEventSplittingEnabled(true);
            listener.controller.timeLine.setTouchBlock(TimelineTouch.TouchBlock.Null);
        }
    }

    @Override
    public boolean onKeyFrameMove(TimelineItem item, long startTime, long endTime, AnimatorArgs mode) {
        // Returns false when no keyFrameListener is set, and otherwise whatever that listener
        // returns.
        if (listener.controller.timeLine.keyFrameListener != null) {
            return listener.controller.timeLine.keyFrameListener.onKeyFrameMove(item, startTime, endTime, mode);
        }
        return false;
    }

    @Override
    public void onKeyFramesChanged(TimelineItem item, List<KeyFrameBean> keyFrameBeans) {
        // This callback and the two below forward only when a keyFrameListener is set, and they
        // drop the event otherwise.
        if (listener.controller.timeLine.keyFrameListener != null) {
            listener.controller.timeLine.keyFrameListener.onKeyFramesChanged(item, keyFrameBeans);
        }
    }

    @Override
    public void onKeyFrameSelected(TimelineItem item, AttachmentBean attachmentBean) {
        if (listener.controller.timeLine.keyFrameListener != null) {
            listener.controller.timeLine.keyFrameListener.onKeyFrameSelected(item, attachmentBean);
        }
    }

    @Override
    public void onAttachmentChanged(AttachmentBean oldAttachmentBean, AttachmentBean newAttachmentBean) {
        if (listener.controller.timeLine.keyFrameListener != null) {
            listener.controller.timeLine.keyFrameListener.onAttachmentChanged(oldAttachmentBean, newAttachmentBean);
        }
    }
}
