/*
 * Routes touches on music pop views to the shared controller. A drag picks the item to select, an
 * edge touch records the time bounds a trim may move within, and a centre touch records the
 * starting state for a move. Each touch stores the item in controller.touchItem and sets a touch
 * block on the timeline, so later events are handled as that gesture. Edge touches then shift the
 * event into timeline coordinates and pass it to controller.dispatchTouch. The key-frame,
 * attachment and edit-lock callbacks do nothing here.
 */
package com.dordeno.mobile.supertimeline.view;

import android.view.MotionEvent;

import com.dordeno.mobile.supertimeline.bean.AttachmentBean;
import com.dordeno.mobile.supertimeline.bean.ImageBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.StickerBean;
import com.dordeno.mobile.supertimeline.bean.TimelineItem;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.plug.pop.PopView;
import com.dordeno.mobile.supertimeline.util.AnimatorArgs;

import java.util.List;

class MusicTouchListener implements PopView.PopListener {
    private final MusicItemCallback callback;

    MusicTouchListener(MusicItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMove(TimelineItem item, MotionEvent event) {

        TimelineItem result = item;
        // Outside mode 1, findTargetItem chooses the item under the drag from the pop views. In
        // mode 1, the touched item is selected as is.
        if (callback.controller.timeLine.mode != 1) {
            result = callback.controller.timeLine.findTargetItem(callback.controller.popViews, item, callback.controller.timeLine.selectedItem, event);
        }

        callback.controller.timeLine.selectItem(result, true);

    }

    @Override
    public void onLeftTouch(MotionEvent event, TimelineItem item) {
        callback.controller.touchItem = item;
        // The left edge cannot go before the point where the item's source would start, nor below
        // 0. With outStart 5000 and innerStart 2000, the floor is 3000.
        callback.controller.minTime = Math.max(item.outStart - item.innerStart, 0);
        // in mode 1 the left edge may not pass the end of an earlier item on the same layer
        if (callback.controller.timeLine.mode == 1) {
            for (TimelineItem popItem : callback.controller.popViews.keySet()) {
                if ((popItem).layer == item.layer) {
                    long end = popItem.outStart + popItem.length;
                    if (end <= item.outStart) {
                        // For example, an earlier item on the layer that ends at 4000 raises a
                        // floor of 3000 to 4000.
                        callback.controller.minTime = Math.max(end, callback.controller.minTime);
                    }
                }
            }
        }

        // The left edge can move right at most to the item's current end.
        callback.controller.maxTime = item.outStart + item.length;
        callback.controller.timeLine.setTouchBlock(TimelineTouch.TouchBlock.MusicLeft);

        callback.controller.timeLine.setFocusItem(item);
        PopView popView = callback.controller.popViews.get(item);
        if (popView != null) {
            // Adds the pop's left minus the horizontal scroll, and its top, so the event reaches
            // dispatchTouch in the timeline's visible coordinates.
            event.offsetLocation(popView.getLeft() - callback.controller.timeLine.getScrollX(), popView.getTop());
        }

        callback.controller.dispatchTouch(event);
    }

    @Override
    public void onRightTouch(MotionEvent event, TimelineItem item) {

        callback.controller.touchItem = item;
        // This is the default for other types: outStart plus this value is Long.MAX_VALUE - 1,
        // which leaves the right edge effectively unbounded.
        long dura = Long.MAX_VALUE - item.outStart - 1;
        if (item instanceof VideoBean) {
            // Video and image items are limited by the source left after innerStart, and stickers
            // by trimEnd. With outStart 5000, a source duration of 10000 and innerStart 2000,
            // maxTime is 13000.
            dura = ((VideoBean) item).getSourceDuration() - item.innerStart;
        } else if (item instanceof ImageBean) {
            dura = ((ImageBean) item).getSourceDuration() - item.innerStart;
        } else if (item instanceof StickerBean) {
            dura = ((StickerBean) item).trimEnd - item.innerStart;
        }
        callback.controller.maxTime = item.outStart + dura;

        // in mode 1 the right edge may not pass the start of a later item on the same layer
        if (callback.controller.timeLine.mode == 1) {
            for (TimelineItem key : callback.controller.popViews.keySet()) {
                if (key.layer == item.layer) {
                    if (key.outStart >= item.outStart + item.length) {
                        // For example, a later item starting at 9000 lowers a bound of 13000 to
                        // 9000.
                        callback.controller.maxTime = Math.min(key.outStart, callback.controller.maxTime);
                    }
                }
            }
        }

        // The right edge cannot move left of the item's own start.
        callback.controller.minTime = Math.max(item.outStart, 0);
        callback.controller.timeLine.setTouchBlock(TimelineTouch.TouchBlock.MusicRight);

        callback.controller.timeLine.setFocusItem(item);
        PopView popView = callback.controller.popViews.get(item);
        if (popView != null) {
            event.offsetLocation(popView.getLeft() - callback.controller.timeLine.getScrollX(), popView.getTop());
        }

        callback.controller.dispatchTouch(event);
    }

    @Override
    public void onCenterTouch(TimelineItem item) {
        callback.controller.scrollRange = callback.controller.timeLine.getVerticalScrollRange();
        callback.controller.startLevel = callback.controller.maxLevel;
        callback.controller.touchItem = item;
        // Pixel gap between viewCenterX, shifted by half the width and the scroll, and outStart /
        // scale. With viewCenterX 540, width 1080, scrollX 2000, outStart 3000 and scale 2, the
        // gap is 500.
        callback.controller.startOffset = callback.controller.timeLine.viewCenterX - callback.controller.timeLine.getWidth() / 2f
                + callback.controller.timeLine.getScrollX() - item.outStart / callback.controller.timeLine.scale;
        callback.controller.timeLine.setTouchBlock(TimelineTouch.TouchBlock.MusicCenter);

        // Unlike the edge touches, no event is dispatched here. The touch state is reset after the
        // block is set.
        callback.controller.timeLine.resetTouch();
        callback.controller.timeLine.setFocusItem(item);
    }


    @Override
    public boolean onKeyFrameMove(TimelineItem item, long start, long end, AnimatorArgs args) {
        // Music items report that they do not handle key-frame moves.
        return false;
    }

    @Override
    public void onKeyFramesChanged(TimelineItem item, List<KeyFrameBean> keyFrameBeans) {

    }

    @Override
    public void onKeyFrameSelected(TimelineItem item, AttachmentBean attachmentBean) {

    }

    @Override
    public void onAttachmentChanged(AttachmentBean oldAttachmentBean, AttachmentBean newAttachmentBean) {

    }

    @Override
    public void onEditLock(boolean isLock) {

    }
}
