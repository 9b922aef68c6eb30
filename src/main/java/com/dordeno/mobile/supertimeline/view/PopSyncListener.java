/*
 * Implements the KeyFrameEditor calls for the pop lane by keeping popLane.popViews, a map from
 * each TrackItemBean to its PopPlugView2, in step with the beans. Most methods check preconditions
 * and require the main thread, mutate the bean, then look up its view and refresh it if one
 * exists. Methods that change which views exist or which beans they show call refreshPopLevels
 * before reorderPopViews. Several methods that only change appearance act on
 * timeLine.selectedBean, not on a passed-in bean.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.api.KeyFrameEditor;
import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.plug.pop.PopPlugView2;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.util.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 同步弹窗及操作
 */
class PopSyncListener implements KeyFrameEditor {
    /**
     * Holds no state of its own. Every view, map and timeline reference is reached through
     * popLane.
     */
    PopSyncListener(BaseSuperTimeLine.PopLane popLane) {
        this.popLane = popLane;
    }

    final BaseSuperTimeLine.PopLane popLane;

    @Override
    public void addItem(TrackItemBean bean) {
        // removeItem is what builds and registers the view for this bean, replacing any earlier
        // one, so the lookup below finds the new view.
        removeItem(bean);
        // in mode 1 the new pop view is scrolled into view on the next frame
        if (popLane.timeLine.mode == 1) {
            PopPlugView2 popPlugView2 = popLane.popViews.get(bean);
            if (popPlugView2 != null) {
                popLane.timeLine.post(new PopupShowRunnable(this, popPlugView2));
            }
        }
    }

    /**
     * Keeps the horizontal scroll and scrolls vertically so the pop's bottom edge lands at
     * mid-height. Example: bottom 300 and height 400 give 300 - 200 = 100. Bottom 150 gives -50,
     * clamped to 0.
     */
    final void scrollToPop(PopPlugView2 popPlugView2) {
        popLane.timeLine.scrollTo(popLane.timeLine.getScrollX(), Math.max(popPlugView2.getBottom() - popLane.timeLine.getMeasuredHeight() / 2, 0));
    }

    @Override
    public void removeItem(TrackItemBean bean) {
        Preconditions.checkNotNull(bean);
        Preconditions.checkMainThread();
        // A length greater than trimStart is only reported to the listener. The view is still
        // built below.
        if (bean instanceof VideoBean) {
            VideoBean videoBean = (VideoBean) bean;
            if (videoBean.length > videoBean.trimStart) {
                popLane.timeLine.listener.reportError("addPop PopVideoBean length=" + videoBean.length + ",innerTotalLength=" + videoBean.trimStart);
            }
        } else if (bean instanceof GifBean) {
            GifBean gifBean = (GifBean) bean;
            if (gifBean.length > gifBean.trimStart) {
                popLane.timeLine.listener.reportError("addPop PopGifBean length=" + gifBean.length + ",innerTotalLength=" + gifBean.trimStart);
            }
        }
        // A fresh view is built on every call. put returns the previous view for the same bean,
        // which is detached and released, so repeated calls replace the view instead of stacking
        // copies.
        PopPlugView2 newPopView = new PopPlugView2(popLane.timeLine.getContext(), bean, popLane.timeLine.trackContext, popLane.timeLine.mode);
        newPopView.setParentWidth(popLane.timeLine.getWidth());
        newPopView.setListener(new PopItemDragListener(this));
        PopPlugView2 oldPopView = popLane.popViews.put(bean, newPopView);
        if (oldPopView != null) {
            popLane.timeLine.removeView(oldPopView);
            oldPopView.release();
        }
        // Runs after the map update so the view gets the current zoom and ruler offset before
        // levels are recomputed.
        newPopView.setTimeScale(popLane.timeLine.zoom, popLane.timeLine.ruler.getScrollOffset());
        newPopView.setTimeLinePopListener(popLane.timeLine.popListener);
        popLane.refreshPopLevels();
        popLane.reorderPopViews();
    }

    @Override
    public void selectItem(TrackItemBean bean) {
        // A null bean returns silently. The checkNotNull below therefore never fails here.
        if (bean == null) {
            return;
        }
        Preconditions.checkNotNull(bean);
        Preconditions.checkMainThread();
        // Removes the bean's view from the map, detaches it from the timeline and releases it. If
        // the bean has no view, only the level refresh and reorder run.
        PopPlugView2 oldPopView = popLane.popViews.remove(bean);
        if (oldPopView != null) {
            popLane.timeLine.removeView(oldPopView);
            oldPopView.release();
        }
        popLane.refreshPopLevels();
        popLane.reorderPopViews();
    }

    @Override
    public TrackItemBean findItemById(String engineId) {
        // Scans the map keys in order and returns the first bean whose engineId equals the
        // argument, or null if none match.
        Preconditions.checkNotEmpty(engineId);
        Preconditions.checkMainThread();
        Set<TrackItemBean> trackItemBeans = popLane.popViews.keySet();
        for (TrackItemBean bean : trackItemBeans) {
            if (bean.engineId.equals(engineId)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void adjustRange(TrackItemBean trackItemBean, RangeAdjust rangeAdjust, int newLevel) {
        Preconditions.checkNotNull(trackItemBean);
        Preconditions.checkMainThread();
        // Any negative value drops the whole adjustment, and this happens before the touch blocker
        // is touched.
        if (rangeAdjust.newLength < 0 || rangeAdjust.newInnerStart < 0 || rangeAdjust.newOutStart < 0) {
            return;
        }
        // Both edges are blocked together for DisableAutoScroll and both are unblocked for every
        // other adjust type.
        if (rangeAdjust.adjustType == RangeAdjust.AdjustType.DisableAutoScroll) {
            popLane.timeLine.mTouchBlocker.setLeftBlocked(true);
            popLane.timeLine.mTouchBlocker.setRightBlocked(true);
        } else {
            popLane.timeLine.mTouchBlocker.setLeftBlocked(false);
            popLane.timeLine.mTouchBlocker.setRightBlocked(false);
        }
        PopPlugView2 popView = popLane.popViews.get(trackItemBean);
        // If all four fields already hold the requested values, the bean is left as it is. Note
        // that end is compared with newInnerStart and start with newOutStart, matching the
        // assignments below.
        if (trackItemBean.end == rangeAdjust.newInnerStart
                && trackItemBean.start == rangeAdjust.newOutStart
                && trackItemBean.length == rangeAdjust.newLength
                && trackItemBean.layer == newLevel) {
            return;
        }
        trackItemBean.end = rangeAdjust.newInnerStart;
        trackItemBean.start = rangeAdjust.newOutStart;
        trackItemBean.length = rangeAdjust.newLength;
        trackItemBean.layer = newLevel;
        // The bean is updated even without a view. Size, levels and layout are only recomputed
        // when a view exists.
        if (popView != null) {
            popView.updateHopeSize();
            popLane.refreshPopLevels();
            popLane.timeLine.requestLayout();
        }
    }

    @Override
    public void setSubtitleText(SubtitleBean subtitleBean, String bannerText) {
        Preconditions.checkNotNull(subtitleBean);
        Preconditions.checkMainThread();
        // The text is stored on the bean even when it has no view, so a view built later picks it
        // up from the bean.
        subtitleBean.text = bannerText;
        PopPlugView2 popView = popLane.popViews.get(subtitleBean);
        if (popView != null) {
            popView.refreshBanner();
        }
    }

    @Override
    public void setVideoMute(VideoBean videoBean, boolean mute) {
        Preconditions.checkNotNull(videoBean);
        Preconditions.checkMainThread();
        // Acts only on an actual change, so repeating the same value skips the banner refresh.
        if (videoBean.isMute != mute) {
            videoBean.isMute = mute;
            PopPlugView2 popView = popLane.popViews.get(videoBean);
            if (popView != null) {
                popView.refreshBanner();
            }
        }
    }

    @Override
    public void setSnapEnabled(boolean enable) {
        Preconditions.checkMainThread();
        // Acts only when the current selection is a TrackItemBean that has a view. Otherwise the
        // call does nothing.
        if (popLane.timeLine.selectedBean instanceof TrackItemBean) {
            PopPlugView2 popView = popLane.popViews.get(popLane.timeLine.selectedBean);
            if (popView != null) {
                popView.setBannerShowing(enable);
            }
        }
    }

    @Override
    public void setKeyFrameMode(KeyFrameType type) {
        Preconditions.checkMainThread();
        if (popLane.timeLine.selectedBean instanceof TrackItemBean) {
            PopPlugView2 popView = popLane.popViews.get(popLane.timeLine.selectedBean);
            if (popView != null) {
                popView.setAdjustListener(type);
            }
        }
    }

    @Override
    public void setKeyFrames(TrackItemBean bean, List<KeyFrameBean> keyFrameBeans) {
        Preconditions.checkNotNull(bean);
        Preconditions.checkNotNull(keyFrameBeans);
        Preconditions.checkMainThread();
        // The list is assigned by reference, so later changes the caller makes to it are visible
        // through the bean.
        bean.keyFrames = keyFrameBeans;
        PopPlugView2 popView = popLane.popViews.get(bean);
        if (popView != null) {
            popView.onBannerReset();
        }
    }

    @Override
    public void addRange(TrackItemBean bean, ColoredRange rangeBean) {
        Preconditions.checkNotNull(bean);
        Preconditions.checkNotNull(rangeBean);
        Preconditions.checkMainThread();
        // Appends without checking whether the range is already in the list.
        bean.ranges.add(rangeBean);
        PopPlugView2 popView = popLane.popViews.get(bean);
        if (popView != null) {
            popView.addKeyFrame(rangeBean);
        }
    }

    @Override
    public void updateRange(TrackItemBean bean, ColoredRange rangeBean) {
        Preconditions.checkNotNull(bean);
        Preconditions.checkNotNull(rangeBean);
        Preconditions.checkMainThread();
        // Drops the range from both the bean's list and the view.
        bean.ranges.remove(rangeBean);
        PopPlugView2 popView = popLane.popViews.get(bean);
        if (popView != null) {
            popView.removeKeyFrame(rangeBean);
        }
    }

    @Override
    public void removeRange(TrackItemBean bean, ColoredRange rangeBean) {
        Preconditions.checkNotNull(bean);
        Preconditions.checkNotNull(rangeBean);
        Preconditions.checkMainThread();
        // Leaves bean.ranges as it is and only updates the view.
        PopPlugView2 popView = popLane.popViews.get(bean);
        if (popView != null) {
            popView.updateKeyFrame(rangeBean);
        }
    }

    @Override
    public void setRanges(TrackItemBean bean, List<ColoredRange> rangeBeans) {
        Preconditions.checkNotNull(bean);
        Preconditions.checkMainThread();
        //1.看看bean中目前有哪些需要删除的对象
        List<ColoredRange> ranges = bean.ranges;
        if (!ranges.isEmpty()) {
            List<ColoredRange> needDeleted = new ArrayList<>();
            for (ColoredRange toDeleteRange : ranges) {
                if (!rangeBeans.contains(toDeleteRange)) {
                    needDeleted.add(toDeleteRange);
                }
            }
            ranges.removeAll(needDeleted);
        }
        //2.将需要添加的对象添加到bean中
        List<ColoredRange> needAdd = new ArrayList<>();
        // needAdd is checked only against ranges, so a range listed twice in rangeBeans and absent
        // from the bean is added twice. A null rangeBeans throws NullPointerException here or in
        // step 1.
        for (ColoredRange newRange : rangeBeans) {
            if (!ranges.contains(newRange)) {
                needAdd.add(newRange);
            }
        }
        ranges.addAll(needAdd);

        PopPlugView2 popView = popLane.popViews.get(bean);
        if (popView != null) {
            // The view is given rangeBeans itself, not the merged bean list.
            popView.setKeyFrames(rangeBeans);
        }
    }

    @Override
    public void setScrollEnabled(boolean enable) {
        Preconditions.checkMainThread();
        if (popLane.timeLine.selectedBean instanceof TrackItemBean) {
            PopPlugView2 popView = popLane.popViews.get(popLane.timeLine.selectedBean);
            if (popView != null) {
                popView.setKeyFrameMode(enable);
            }
        }
    }

    @Override
    public void setZoomEnabled(boolean enable) {
        Preconditions.checkMainThread();
        if (popLane.timeLine.selectedBean instanceof TrackItemBean) {
            PopPlugView2 popView = popLane.popViews.get(popLane.timeLine.selectedBean);
            if (popView != null) {
                popView.setBannerSelectable(enable);
            }
        }
    }

    @Override
    public void deleteItem(TrackItemBean bean) {
        Preconditions.checkNotNull(bean);
        Preconditions.checkMainThread();
        // The map is left unchanged. The existing view is rebound to the bean and its size,
        // levels, layout and banner are refreshed.
        PopPlugView2 popView = popLane.popViews.get(bean);
        if (popView != null) {
            popView.setPopBean(bean);
            popView.updateHopeSize();
            popLane.refreshPopLevels();
            popLane.timeLine.requestLayout();
            popView.refreshBanner();
        }
    }

    @Override
    public void setItems(List<TrackItemBean> sources) {
        Preconditions.checkMainThread();
        // Sources without a view are skipped. Levels and layout are recomputed once after the
        // loop, not once per bean.
        for (TrackItemBean source : sources) {
            Preconditions.checkNotNull(source);
            PopPlugView2 popView = popLane.popViews.get(source);
            if (popView != null) {
                popView.setPopBean(source);
                popView.updateHopeSize();
                popView.refreshBanner();
            }
        }
        popLane.refreshPopLevels();
        popLane.timeLine.requestLayout();
    }

    @Override
    public void copyKeyFrames(TrackItemBean source, TrackItemBean target) {
        Preconditions.checkNotNull(source);
        Preconditions.checkNotNull(target);
        Preconditions.checkMainThread();
        // Moves the view from the source key to the target key and rebinds it to target, so the
        // source has no view afterwards. Nothing happens if the source has none.
        PopPlugView2 popView = popLane.popViews.get(source);
        if (popView != null) {
            popLane.popViews.remove(source);
            popLane.popViews.put(target, popView);
            popView.setPopBean(target);
            popView.refreshBanner();
            popView.setTimeLinePopListener(popLane.timeLine.popListener);
            // Re-applies the view's current selection animation value after rebinding.
            popView.setSelectAnimF(popView.getAnimatedValue());
            popView.setParentWidth(popLane.timeLine.getWidth());
            popLane.refreshPopLevels();
            popLane.reorderPopViews();
        }
    }

    @Override
    public void removeAll() {
        Preconditions.checkMainThread();
        // The map is cleared once after the loop rather than entry by entry inside it, so the
        // keySet iteration is not disturbed.
        Set<TrackItemBean> trackItemBeans = popLane.popViews.keySet();
        for (TrackItemBean bean : trackItemBeans) {
            Preconditions.checkNotNull(bean);
            PopPlugView2 popView = popLane.popViews.get(bean);
            if (popView != null) {
                popLane.timeLine.removeView(popView);
                popView.release();
            }
        }
        popLane.popViews.clear();
        popLane.refreshPopLevels();
        popLane.reorderPopViews();
    }
}
