/*
 * Keeps controller.popViews, a map from each timeline item to its PopView, in step with the add,
 * remove, refresh and time-range calls of the TimelineListener interface. Changes to that map are
 * followed by controller.updateLayout, and adds and removes also by updateLevels, so the layout
 * and levels follow the current item set. Each new PopView is wired back to this object through a
 * MusicTouchListener and a MusicPointListener, which use scrollToPopBottom and notifyRangeChanged.
 * Most entry points first check that they run on the main thread.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.api.TimelineListener;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.TimelineItem;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.plug.base.PopMode;
import com.dordeno.mobile.supertimeline.plug.pop.PopView;

import java.util.List;

import static com.dordeno.mobile.supertimeline.util.Preconditions.checkMainThread;
import static com.dordeno.mobile.supertimeline.util.Preconditions.checkNotEmpty;
import static com.dordeno.mobile.supertimeline.util.Preconditions.checkNotNull;

class MusicItemCallback implements TimelineListener {
    final MusicController controller;

    MusicItemCallback(MusicController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(TimelineItem timelineItem) {
        // Selecting an item builds a fresh PopView for it, and that view replaces any view the map
        // already held for the item.
        addItemView(timelineItem);
        if (controller.timeLine.mode == 1) {
            PopView popView = controller.popViews.get(timelineItem);
            if (popView != null) {
                // Posting defers the scroll to a later turn of the main thread's queue, after the
                // new view can be laid out, so its bottom edge is current.
                controller.timeLine.post(new ScrollToPopRunnable(this, popView));
            }
        }
    }

    final void scrollToPopBottom(PopView popView) {
        // Keeps the horizontal scroll and puts the pop's bottom edge at mid-height. For a bottom
        // of 900 and a height of 600, the scroll y becomes 600, which leaves the edge 300 px down.
        controller.timeLine.scrollTo(controller.timeLine.getScrollX(), popView.getBottom() - controller.timeLine.getMeasuredHeight() / 2);
    }

    @Override
    public void addItemView(TimelineItem timelineItem) {
        checkMainThread();
        checkNotNull(timelineItem);
        PopView popView = new PopView(controller.timeLine.getContext(), timelineItem,
                controller.timeLine.popStyle, controller.timeLine.mode);
        popView.setMusicPointListener(new MusicPointListener(this));
        popView.setParentWidth(controller.timeLine.getWidth());
        popView.setListener(new MusicTouchListener(this));
        // The entry is stored before updateLayout and updateLevels run, so both already see the
        // new item.
        controller.popViews.put(timelineItem, popView);
        popView.init(controller.timeLine.scale, controller.timeLine.popConfig.getPadding());
        controller.updateLayout();
        controller.updateLevels();
    }

    final void notifyRangeChanged(Long start, Long end) {
        if (controller.timeLine.rangeListener != null) {
            controller.timeLine.rangeListener.onRangeChanged(start, end);
        }
    }

    @Override
    public void removeItemView(TimelineItem timelineItem) {
        checkMainThread();
        // A null item is ignored without an error. An item with no view still triggers the
        // relayout below.
        if (timelineItem == null) {
            return;
        }
        PopView popView = controller.popViews.remove(timelineItem);
        if (popView != null) {
            controller.timeLine.removeView(popView);
        }

        controller.updateLayout();
        controller.updateLevels();
    }

    @Override
    public TimelineItem findItemByEngineId(String engineId) {
        checkMainThread();
        checkNotEmpty(engineId);
        // Linear scan over the map's keys that returns the first match in iteration order, or null
        // when no item has that id.
        for (TimelineItem item : controller.popViews.keySet()) {
            if (item.engineId.equals(engineId)) {
                return item;
            }
        }

        return null;
    }

    @Override
    public void setMusicTimeRange(TimelineItem item, MusicBean music, int layer) {
        checkMainThread();
        checkNotNull(item);

        // Negative values are logged and rejected before anything changes, including the
        // auto-scroll flags.
        if (music.innerTotalProgress < 0 || music.length < 0 || music.newOutStart < 0) {
            controller.timeLine.logger.warn("MusicBean setTimeRange " +
                    "length=" + music.length +
                    ",innerTotalProgress=" + music.innerTotalProgress +
                    ",newOutStart=" + music.newOutStart
            );
            return;
        }

        // Auto-scroll on both sides is set on every valid call, even when the range turns out
        // unchanged.
        if (music.state == MusicBean.MusicState.DisableAutoScroll) {
            controller.timeLine.scroller.setAutoScrollLeft(false);
            controller.timeLine.scroller.setAutoScrollRight(false);
        } else {
            controller.timeLine.scroller.setAutoScrollLeft(true);
            controller.timeLine.scroller.setAutoScrollRight(true);
        }

        PopView popView = controller.popViews.get(item);
        // When all four fields already match, the method returns early and avoids a relayout on
        // repeated identical updates.
        if (item.outStart == music.newOutStart &&
                item.innerStart == music.innerTotalProgress &&
                item.length == music.length &&
                item.layer == layer) {
            return;
        }
        item.outStart = music.newOutStart;
        item.innerStart = music.innerTotalProgress;
        item.length = music.length;
        item.layer = layer;
        // Without a view, the item's fields are still updated, but no bounds or layout refresh
        // happens.
        if (popView != null) {
            popView.refreshBounds();
            controller.updateLayout();
            controller.timeLine.requestLayout();
        }
    }

    @Override
    public void setMusicName(String name) {
        checkMainThread();
        controller.nameView.setStr(name);
    }

    @Override
    public void setEditMode(boolean isEdit) {
        checkMainThread();
        // Only a selected VideoBean that has a view switches between edit and select mode. Any
        // other selection is ignored.
        if (controller.timeLine.selectedItem instanceof VideoBean) {
            PopView view = controller.popViews.get(controller.timeLine.selectedItem);
            if (view != null) {
                view.setMode(isEdit ? PopMode.Mode.Edit : PopMode.Mode.Select);
            }
        }
    }

    @Override
    public void refreshItemView(TimelineItem item) {
        checkNotNull(item);
        checkMainThread();
        PopView popView = controller.popViews.get(item);
        if (popView != null) {
            // The view is rebound first. Its bounds are then recomputed before the parent layout
            // is updated and requested, and its inner layout is refreshed last.
            popView.bindItem(item);

            popView.refreshBounds();
            controller.updateLayout();
            controller.timeLine.requestLayout();
            popView.refreshLayout();
        }
    }

    @Override
    public void refreshItemViews(List<TimelineItem> items) {
        checkMainThread();
        // Each item is checked inside the loop, so a null part-way through fails after earlier
        // items were already rebound. Layout work runs once for the whole batch.
        for (TimelineItem item : items) {
            checkNotNull(item);
            PopView popView = controller.popViews.get(item);
            if (popView != null) {
                popView.bindItem(item);

                popView.refreshBounds();
                popView.refreshLayout();
            }
        }

        controller.updateLayout();
        controller.timeLine.requestLayout();
    }

    @Override
    public void removeAll() {
        // Views are detached first and the map is then emptied, so updateLayout sees no items.
        for (PopView view : controller.popViews.values()) {
            if (view != null) {
                controller.timeLine.removeView(view);
            }
        }
        controller.popViews.clear();
        controller.updateLayout();
    }

    @Override
    public void setKeyFrameValues(TimelineItem item, int index, Float[] values) {
        checkMainThread();
        checkNotNull(item);

        // Key frames apply only to VideoBean items, and other types are ignored. The values are
        // stored before the index, and the view redraws only if it exists.
        if (item instanceof VideoBean) {
            VideoBean videoBean = (VideoBean) item;
            videoBean.setKeyFrames(values);
            videoBean.setCurrentIndex(index);
            PopView popView = controller.popViews.get(item);
            if (popView != null) {
                popView.refreshKeyFrames();
            }
        }
    }
}
