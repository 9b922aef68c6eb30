package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.api.MusicApi;
import com.dordeno.mobile.supertimeline.bean.PopMusicBean;
import com.dordeno.mobile.supertimeline.bean.TimeRangeInfo;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.basic.BasePlugView;
import com.dordeno.mobile.supertimeline.plug.pop.PopPlugView2;
import com.dordeno.mobile.supertimeline.util.PreconditionUtils;

import java.util.List;

/**
 * MusicApi over the music lane. popViews maps each bean to its view, and every change recomputes
 * levels so rows stay consistent.
 */
class MusicTimeLineListener implements MusicApi {
    BaseSuperTimeLine.MusicLane musicLane;

    MusicTimeLineListener(BaseSuperTimeLine.MusicLane musicLane) {
        this.musicLane = musicLane;
    }

    @Override
    public void addMusic(TrackItemBean item) {
        insertMusic(item);
        // Only mode 1 scrolls to the new item. The scroll is posted so it runs after layout, when
        // getBottom is valid.
        if (musicLane.timeLine.mode == 1) {
            PopPlugView2 plugView = musicLane.popViews.get(item);
            if (plugView != null) {
                // scroll once the new view has been laid out
                musicLane.timeLine.post(() -> scrollToView(plugView));
            }
        }
    }

    final void scrollToView(PopPlugView2 plugView) {
        // Keeps the horizontal scroll and brings the view's bottom to the vertical middle of the
        // timeline.
        musicLane.timeLine.scrollTo(musicLane.timeLine.getScrollX(),
                plugView.getBottom() - musicLane.timeLine.getMeasuredHeight() / 2);
    }

    @Override
    public void insertMusic(TrackItemBean item) {
        PreconditionUtils.checkMainThread();
        PreconditionUtils.checkNotNull(item);
        PopPlugView2 plugView = new PopPlugView2(musicLane.timeLine.getContext(),
                item, musicLane.timeLine.popViewConfig, musicLane.timeLine.mode);
        plugView.setMusicPointListener((start, end) -> notifyMusicPointChanged(start, end));
        plugView.setParentWidth(musicLane.timeLine.getWidth());
        // Each view gets its own drag listener bound to this lane.
        plugView.setListener(new MusicItemDragListener(this));
        // The view must be in popViews before updateLevels so the new item is counted.
        musicLane.popViews.put(item, plugView);
        plugView.setScale(musicLane.timeLine.zoom, musicLane.timeLine.timeLineData.getTotalLength());
        musicLane.updateLevels();
        musicLane.updateLaneHeight();
    }

    final void notifyMusicPointChanged(Long start, Long end) {
        if (musicLane.timeLine.musicListener != null) {
            musicLane.timeLine.musicListener.onMusicPointChanged(start, end);
        }
    }

    @Override
    public void removeMusic(TrackItemBean item) {
        PreconditionUtils.checkMainThread();
        if (item == null) {
            return;
        }
        // Levels are recomputed even when the item had no view.
        PopPlugView2 plugView = musicLane.popViews.remove(item);
        if (plugView != null) {
            musicLane.timeLine.removeView(plugView);
        }
        musicLane.updateLevels();
        musicLane.updateLaneHeight();
    }

    @Override
    public TrackItemBean findMusic(String engineId) {
        PreconditionUtils.checkMainThread();
        PreconditionUtils.checkNotEmpty(engineId);
        // This is a linear scan that returns the first match, or null if none matches.
        for (TrackItemBean item : musicLane.popViews.keySet()) {
            if (item.engineId.equals(engineId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void setTimeRange(TrackItemBean item, TimeRangeInfo range, int layer) {
        PreconditionUtils.checkMainThread();
        PreconditionUtils.checkNotNull(item);
        // A negative start, end or length is reported and leaves the item unchanged.
        if (range.innerTotalProgress >= 0 && range.length >= 0 && range.newOutStart >= 0) {
            // The auto-scroll flags are applied even when the range turns out unchanged.
            if (range.adjustType == TimeRangeInfo.AdjustType.DisableAutoScroll) {
                musicLane.timeLine.autoScroller.setAutoScrollDisabled(true);
                musicLane.timeLine.autoScroller.setEdgeScrollDisabled(true);
            } else {
                musicLane.timeLine.autoScroller.setAutoScrollDisabled(false);
                musicLane.timeLine.autoScroller.setEdgeScrollDisabled(false);
            }
            PopPlugView2 plugView = musicLane.popViews.get(item);
            // Fields are written, and the view relaid out, only when something differs.
            if (item.start != range.newOutStart || item.end != range.innerTotalProgress
                    || item.length != range.length || item.layer != layer) {
                item.start = range.newOutStart;
                item.end = range.innerTotalProgress;
                item.length = range.length;
                item.layer = layer;
                // Without a view, the bean still takes the new values, but levels are not
                // recomputed.
                if (plugView != null) {
                    plugView.updateBounds();
                    musicLane.updateLevels();
                    musicLane.timeLine.requestLayout();
                }
            }
            return;
        }
        musicLane.timeLine.errorReporter.reportError("MusicBean setTimeRange length=" + range.length
                + ",innerTotalProgress=" + range.innerTotalProgress
                + ",newOutStart=" + range.newOutStart);
    }

    @Override
    public void setMusicLabel(String label) {
        PreconditionUtils.checkMainThread();
        musicLane.labelView.setStr(label);
    }

    @Override
    public void setEditMode(boolean editing) {
        PreconditionUtils.checkMainThread();
        // This only affects the selection when it is a music bean.
        if (musicLane.timeLine.selectedBean instanceof PopMusicBean) {
            PopPlugView2 plugView = musicLane.popViews.get(musicLane.timeLine.selectedBean);
            if (plugView != null) {
                plugView.setSelectState(editing ? BasePlugView.SelectState.Edit
                        : BasePlugView.SelectState.Select);
            }
        }
    }

    @Override
    public void updateMusic(TrackItemBean item) {
        PreconditionUtils.checkNotNull(item);
        PreconditionUtils.checkMainThread();
        PopPlugView2 plugView = musicLane.popViews.get(item);
        if (plugView != null) {
            // The bean is rebound before bounds are recomputed so the bounds reflect the new
            // values.
            plugView.bindBean(item);
            plugView.updateBounds();
            musicLane.updateLevels();
            musicLane.timeLine.requestLayout();
            plugView.refreshContent();
        }
    }

    @Override
    public void updateMusics(List<TrackItemBean> items) {
        PreconditionUtils.checkMainThread();
        for (TrackItemBean item : items) {
            PreconditionUtils.checkNotNull(item);
            PopPlugView2 plugView = musicLane.popViews.get(item);
            if (plugView != null) {
                plugView.bindBean(item);
                plugView.updateBounds();
                plugView.refreshContent();
            }
        }
        // Levels and layout are recomputed once for the whole batch rather than per item.
        musicLane.updateLevels();
        musicLane.timeLine.requestLayout();
    }

    @Override
    public void removeAll() {
        // Views leave the timeline before the map is cleared, since clearing first would lose the
        // references.
        for (PopPlugView2 plugView : musicLane.popViews.values()) {
            if (plugView != null) {
                musicLane.timeLine.removeView(plugView);
            }
        }
        musicLane.popViews.clear();
        musicLane.updateLevels();
    }

    @Override
    public void updateWave(TrackItemBean item, int index, Float[] values) {
        PreconditionUtils.checkMainThread();
        PreconditionUtils.checkNotNull(item);
        // Only PopMusicBean holds wave data, and other types are ignored.
        if (item instanceof PopMusicBean) {
            PopMusicBean musicBean = (PopMusicBean) item;
            musicBean.setWaveValues(values);
            musicBean.setWaveIndex(index);
            PopPlugView2 plugView = musicLane.popViews.get(item);
            if (plugView != null) {
                plugView.refreshWave();
            }
        }
    }
}
