/*
 * Implements the effect editor for the music lane by keeping popViews, the map from each bean to
 * its PopPlugView2, in step with the beans. selectEffect builds and registers a view, while
 * removeEffect and removeAll take views out. adjustEffectRange, deleteEffect and setEffects
 * rewrite bean fields and resize existing views. Changes that add, remove or resize views finish
 * with refreshLevels, followed by reorderViews or requestLayout. Each view gets a
 * MusicItemDragListener pointing back here, so drags read and write the same musicLane state.
 * Every entry point except removeAll checks for the main thread, either directly or through the
 * method it calls.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.api.EffectEditor;
import com.dordeno.mobile.supertimeline.bean.PopMusicBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.pop.PopPlugView2;
import com.dordeno.mobile.supertimeline.util.Preconditions;

import java.util.List;

/**
 * EffectEditor over the music lane. popViews maps each bean to its view, and every change recomputes
 * levels so rows stay consistent.
 */
class MusicTimeLineListener implements EffectEditor {
    /**
     * The lane whose popViews, levels and timeLine every method here works on.
     */
    BaseSuperTimeLine.MusicLane musicLane;

    MusicTimeLineListener(BaseSuperTimeLine.MusicLane musicLane) {
        this.musicLane = musicLane;
    }

    @Override
    public void addEffect(TrackItemBean item) {
        // selectEffect both creates and registers the view, so adding is selecting plus, in mode
        // 1, a deferred scroll.
        selectEffect(item);
        if (musicLane.timeLine.mode == 1) {
            PopPlugView2 plugView = musicLane.popViews.get(item);
            if (plugView != null) {
                // scroll once the new view has been laid out
                musicLane.timeLine.post(() -> scrollToView(plugView));
            }
        }
    }

    final void scrollToView(PopPlugView2 plugView) {
        // Keeps the horizontal scroll and sets the vertical scroll so the view's bottom sits at
        // mid-height; for example, bottom 1200 in an 800-px-tall timeline scrolls to 800.
        musicLane.timeLine.scrollTo(musicLane.timeLine.getScrollX(),
                plugView.getBottom() - musicLane.timeLine.getMeasuredHeight() / 2);
    }

    @Override
    public void selectEffect(TrackItemBean item) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(item);
        // A fresh view is built on every call, even for a bean that already has one.
        PopPlugView2 plugView = new PopPlugView2(musicLane.timeLine.getContext(),
                item, musicLane.timeLine.trackContext, musicLane.timeLine.mode);
        plugView.setMusicPointListener((start, end) -> notifyMusicPointChanged(start, end));
        plugView.setParentWidth(musicLane.timeLine.getWidth());
        plugView.setListener(new MusicItemDragListener(this));
        // put returns the view previously mapped to this bean; that view is taken off the timeline
        // so only one view per bean stays attached.
        PopPlugView2 oldPlugView = musicLane.popViews.put(item, plugView);
        if (oldPlugView != null) {
            musicLane.timeLine.removeView(oldPlugView);
        }
        // The new view is given the current zoom and ruler offset before levels and order are
        // recomputed.
        plugView.setTimeScale(musicLane.timeLine.zoom, musicLane.timeLine.ruler.getScrollOffset());
        musicLane.refreshLevels();
        musicLane.reorderViews();
    }

    final void notifyMusicPointChanged(Long start, Long end) {
        if (musicLane.timeLine.musicListener != null) {
            musicLane.timeLine.musicListener.onDragRangeChanged(start, end);
        }
    }

    @Override
    public void removeEffect(TrackItemBean item) {
        Preconditions.checkMainThread();
        // A null item is ignored, which lets removeEffectById pass an unknown id through
        // harmlessly.
        if (item == null) {
            return;
        }
        PopPlugView2 plugView = musicLane.popViews.remove(item);
        if (plugView != null) {
            musicLane.timeLine.removeView(plugView);
        }
        musicLane.refreshLevels();
        musicLane.reorderViews();
    }

    @Override
    public TrackItemBean findEffectById(String engineId) {
        Preconditions.checkMainThread();
        Preconditions.checkNotEmpty(engineId);
        // Linear scan over the mapped beans that returns the first matching engineId in the map's
        // iteration order, or null when none matches.
        for (TrackItemBean item : musicLane.popViews.keySet()) {
            if (item.engineId.equals(engineId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void adjustEffectRange(TrackItemBean item, RangeAdjust range, int layer) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(item);
        // All three values must be non-negative; otherwise the bean is left unchanged and the
        // values are sent to reportError.
        if (range.newInnerStart >= 0 && range.newLength >= 0 && range.newOutStart >= 0) {
            // DisableAutoScroll blocks both sides of the touch blocker; any other adjust type
            // unblocks both.
            if (range.adjustType == RangeAdjust.AdjustType.DisableAutoScroll) {
                musicLane.timeLine.mTouchBlocker.setLeftBlocked(true);
                musicLane.timeLine.mTouchBlocker.setRightBlocked(true);
            } else {
                musicLane.timeLine.mTouchBlocker.setLeftBlocked(false);
                musicLane.timeLine.mTouchBlocker.setRightBlocked(false);
            }
            PopPlugView2 plugView = musicLane.popViews.get(item);
            // Fields are written only when something differs, so repeating the same range causes
            // no relayout. newOutStart goes to start, newInnerStart to end, and newLength to
            // length.
            if (item.start != range.newOutStart || item.end != range.newInnerStart
                    || item.length != range.newLength || item.layer != layer) {
                item.start = range.newOutStart;
                item.end = range.newInnerStart;
                item.length = range.newLength;
                item.layer = layer;
                // Without a view the bean is still updated, but no size, level or layout refresh
                // happens.
                if (plugView != null) {
                    plugView.updateHopeSize();
                    musicLane.refreshLevels();
                    musicLane.timeLine.requestLayout();
                }
            }
            return;
        }
        musicLane.timeLine.listener.reportError("MusicBean setTimeRange length=" + range.newLength
                + ",innerTotalProgress=" + range.newInnerStart
                + ",newOutStart=" + range.newOutStart);
    }

    @Override
    public void removeEffectById(String engineId) {
        // An unknown id yields null, which removeEffect ignores.
        removeEffect(findEffectById(engineId));
    }

    @Override
    public void setMusicLabel(String label) {
        Preconditions.checkMainThread();
        musicLane.musicHeader.setStr(label);
    }

    @Override
    public void setEffectEnabled(boolean editing) {
        Preconditions.checkMainThread();
        // Only a selected PopMusicBean that has a view is affected; editing maps to Select,
        // otherwise UnSelect.
        if (musicLane.timeLine.selectedBean instanceof PopMusicBean) {
            PopPlugView2 plugView = musicLane.popViews.get(musicLane.timeLine.selectedBean);
            if (plugView != null) {
                plugView.setState(editing ? PopPlugView2.SelectState.Select
                        : PopPlugView2.SelectState.UnSelect);
            }
        }
    }

    @Override
    public void deleteEffect(TrackItemBean item) {
        Preconditions.checkNotNull(item);
        Preconditions.checkMainThread();
        // Rebinds the bean to its existing view and refreshes its size, the levels, the layout and
        // the banner. The bean stays in popViews and its view stays attached.
        PopPlugView2 plugView = musicLane.popViews.get(item);
        if (plugView != null) {
            plugView.setPopBean(item);
            plugView.updateHopeSize();
            musicLane.refreshLevels();
            musicLane.timeLine.requestLayout();
            plugView.refreshBanner();
        }
    }

    @Override
    public void setEffects(List<TrackItemBean> items) {
        Preconditions.checkMainThread();
        // Beans without a view are skipped; levels and layout are refreshed once after the loop
        // rather than per item.
        for (TrackItemBean item : items) {
            Preconditions.checkNotNull(item);
            PopPlugView2 plugView = musicLane.popViews.get(item);
            if (plugView != null) {
                plugView.setPopBean(item);
                plugView.updateHopeSize();
                plugView.refreshBanner();
            }
        }
        musicLane.refreshLevels();
        musicLane.timeLine.requestLayout();
    }

    @Override
    public void removeAll() {
        // Detaches every view before clearing the map, then recomputes levels for the empty lane.
        for (PopPlugView2 plugView : musicLane.popViews.values()) {
            if (plugView != null) {
                musicLane.timeLine.removeView(plugView);
            }
        }
        musicLane.popViews.clear();
        musicLane.refreshLevels();
    }

    @Override
    public void setEffectCurve(TrackItemBean item, int index, Float[] values) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(item);
        // Only a PopMusicBean takes levels and a pitch index; other beans are left unchanged. The
        // bean's view, if any, then has its banner reset.
        if (item instanceof PopMusicBean) {
            PopMusicBean musicBean = (PopMusicBean) item;
            musicBean.setLevels(values);
            musicBean.setPitch(index);
            PopPlugView2 plugView = musicLane.popViews.get(item);
            if (plugView != null) {
                plugView.resetBanner();
            }
        }
    }
}
