/*
 * Implements the clip track's public API on top of a shared BaseSuperTimeLine.ClipTrack: it keeps
 * the ordered clip list in step with three views per clip (ClipView, CrossView and ClipPopView),
 * which are stored in maps keyed by the ClipBean. Mutating calls check for the main thread, change
 * the beans or list, then re-run the track's layoutClips, layoutCrosses and refreshTrack steps as
 * needed. The fields drawFilterName, enableEdit and selectedEngineId hold settings that
 * ClipViewListener and later addClip calls read. Hover, mute, filter-name and cross-selection
 * calls only update flags on existing views and redraw them.
 */
package com.dordeno.mobile.supertimeline.view;

import android.view.View;

import com.dordeno.mobile.supertimeline.api.ClipApi;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.plug.clip.ClipView;
import com.dordeno.mobile.supertimeline.plug.clip.CrossView;
import com.dordeno.mobile.supertimeline.plug.pop.ClipPopView;
import com.dordeno.mobile.supertimeline.util.AnimatorArgs;
import com.dordeno.mobile.supertimeline.util.Preconditions;

import java.util.List;
import java.util.Map;

class ClipCollectionListener implements ClipApi {

    /**
     * Track state shared with every ClipViewListener created here. It holds the clip list, the
     * per-bean view maps and the owning timeline.
     */
    final BaseSuperTimeLine.ClipTrack state;
    /**
     * Remembered so that clips added later start with the current filter-name setting.
     */
    boolean drawFilterName;
    /**
     * Read by ClipViewListener; when false, edit callbacks from clip views are ignored.
     */
    boolean enableEdit;
    /**
     * Engine id whose cross view is shown as selected when its clip is added. clearCrossSelection
     * resets it.
     */
    String selectedEngineId;

    ClipCollectionListener(BaseSuperTimeLine.ClipTrack state) {
        this.state = state;
        this.drawFilterName = false;
        this.enableEdit = true;
        this.selectedEngineId = "";
    }

    @Override
    public void addClip(ClipBean clipBean) {
        // Appending uses index == size, which passes the range check in the indexed overload.
        addClip(state.clips.size(), clipBean);
    }

    @Override
    public void addClip(int index, ClipBean clipBean) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clipBean);
        // An over-long clip is only logged; it is still added.
        if (clipBean.length > clipBean.innerTotalProgress) {
            state.timeLine.logger.logError(
                    "addClip length=" + clipBean.length + ",innerTotalProgress=" + clipBean.innerTotalProgress);
        }
        ClipView clipView =
                new ClipView(state.timeLine.getContext(), clipBean, state.timeLine.config, state.timeLine.mode);
        clipView.setNeedDrawFilterName(drawFilterName);
        clipView.setParentWidth(state.timeLine.getWidth());
        // An index past the end drops the clip, and the new ClipView is never attached. A negative
        // index is not caught here and reaches List.add.
        if (index > state.clips.size()) {
            return;
        }

        // The bean goes into the list before its views are created, so layoutClips below sees it
        // in order.
        state.clips.add(index, clipBean);
        state.clipViews.put(clipBean, clipView);
        clipView.setTimeLinePopListener(state.timeLine.popListener);
        clipView.initScale(state.timeLine.zoom, state.timeLine.rulerHelper.getRulerData());
        clipView.setListener(new ClipViewListener(this));
        // Clip, cross and pop views are added in that order. With default child ordering, the pop
        // view is drawn above the other two.
        state.timeLine.addView(clipView);

        CrossView crossView = new CrossView(state.timeLine.getContext(), clipBean.crossBean, state.timeLine.config);
        crossView.setListener(new CrossSelectListener(this));
        crossView.setSelected(selectedEngineId.equals(clipBean.engineId));
        state.crossViews.put(clipBean, crossView);
        state.timeLine.addView(crossView);

        ClipPopView popView = new ClipPopView(state.timeLine.getContext(), state.timeLine.config, 0);
        popView.updateState(false, AnimatorArgs.UNKNOWN);
        state.popViews.put(clipBean, popView);
        state.timeLine.addView(popView);

        // Crosses are laid out after clips. refreshTrack runs last, once both have positions.
        state.layoutClips();
        state.layoutCrosses();
        state.refreshTrack();

        // In mode 1 the new clip is scrolled into view. The scroll is posted so it runs after
        // layout, when clipView.getBottom() holds a real value.
        if (state.timeLine.mode == 1) {
            state.timeLine.post(new Runnable() {
                @Override
                public void run() {
                    scrollToClip(clipView);
                }
            });
        }
    }

    // 纵向滚动，使片段底部位于视图中部
    final void scrollToClip(ClipView clipView) {
        // Keeps the horizontal scroll. For example, bottom 900 and a measured height of 600 give
        // scrollY 900 - 300 = 600.
        state.timeLine.scrollTo(state.timeLine.getScrollX(),
                clipView.getBottom() - state.timeLine.getMeasuredHeight() / 2);
    }

    @Override
    public ClipBean getClip(String engineId) {
        Preconditions.checkMainThread();
        Preconditions.checkNotEmpty(engineId);
        // Linear scan that returns the first clip with a matching engineId, or null if none match.
        for (ClipBean clipBean : state.clips) {
            if (clipBean.engineId.equals(engineId)) {
                return clipBean;
            }
        }
        return null;
    }

    @Override
    public List<ClipBean> getClipList() {
        // Returns the live list, not a copy. Changing it directly skips all view bookkeeping.
        return state.clips;
    }

    @Override
    public void removeClip(ClipBean clipBean) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clipBean);
        // The bean is removed from both the clip list and the pending list, even if it has no
        // views.
        state.clips.remove(clipBean);
        state.pendingClips.remove(clipBean);
        ClipView clipView = state.clipViews.remove(clipBean);
        if (clipView != null) {
            state.timeLine.removeView(clipView);
            state.timeLine.viewPool.recycle(clipView);

            // The cross view is only looked up when a clip view existed, because the two are
            // registered together in addClip.
            CrossView crossView = state.crossViews.remove(clipBean);
            state.timeLine.removeView(crossView);
        }
        ClipPopView popView = state.popViews.remove(clipBean);
        if (popView != null) {
            state.timeLine.removeView(popView);
        }
        state.layoutClips();
        // Re-applies the current zoom after the clip count changes, before crosses are laid out
        // again.
        state.timeLine.setZoom(state.timeLine.zoom);
        state.layoutCrosses();
        state.refreshTrack();
    }

    private boolean isIndexOutOfRange(int index) {
        return index < 0 || index >= state.clips.size();
    }

    @Override
    public void moveClip(int fromPos, int toPos) {
        Preconditions.checkMainThread();
        // Both positions must be in [0, size). Any other value makes the call a no-op.
        if (isIndexOutOfRange(fromPos) || isIndexOutOfRange(toPos)) {
            return;
        }
        ClipBean clipBean = state.clips.remove(fromPos);
        // Uses remove-then-insert, so toPos refers to the shortened list. For example, with A,B,C,
        // moving 0 to 2 gives B,C then B,C,A.
        state.clips.add(toPos, clipBean);
        state.layoutClips();
        state.timeLine.setZoom(state.timeLine.zoom);
        state.layoutCrosses();
        state.refreshTrack();
    }

    @Override
    public void setTimeRange(ClipBean clipBean, long innerStartTime, long length) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clipBean);
        // A negative start or a length under minLength is logged and rejected, leaving the bean
        // unchanged.
        if (innerStartTime < 0 || length < clipBean.minLength) {
            state.timeLine.logger.logError("ClipBean setTimeRange length=" + length + ",innerStartTime=" + innerStartTime);
            return;
        }
        // Nothing happens, including no scroll, when both values are already set.
        if (clipBean.innerStartTime != innerStartTime || clipBean.length != length) {
            clipBean.innerStartTime = innerStartTime;
            clipBean.length = length;
            ClipView clipView = state.clipViews.get(clipBean);
            if (clipView != null) {
                clipView.refreshLength();
                state.layoutClips();
            }
            // While the left edge is being dragged, the timeline is scrolled so the selected
            // clip's end stays under the finger. For example, startTime 1000, length 2000 and zoom
            // 10 give 300. touchDownX 500 with touchOffset 20 gives 500/10 - 20 = 30. The scroll
            // target is then 270.
            if (state.timeLine.touchState.getTouchBlock() == TouchHelper.TouchBlock.ClipLeft && state.timeLine.touchInfo.selectedClip != null) {
                float leftTime = (state.timeLine.touchInfo.selectedClip.startTime + state.timeLine.touchInfo.selectedClip.length);
                float touchDownTime = (state.timeLine.touchInfo.touchDownX / state.timeLine.zoom) - state.timeLine.touchInfo.touchOffset;
                int dis = (int) (leftTime / state.timeLine.zoom - touchDownTime);
                state.timeLine.scrollToPosition(dis, state.timeLine.getScrollY());
            }
        }
    }

    @Override
    public void setCrossTime(ClipBean clipBean, long time) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clipBean);
        // Negative cross times are logged and ignored.
        if (time < 0) {
            state.timeLine.logger.logError("CrossBean setCrossTime time=" + time);
            return;
        }
        if (clipBean.crossBean.progress != time) {
            clipBean.crossBean.progress = time;
            state.layoutCrosses();

            // Every clip view re-measures after a cross time changes, not only the clip that owns
            // the cross.
            for (ClipBean clip : state.clips) {
                ClipView clipView = state.clipViews.get(clip);
                if (clipView != null) {
                    clipView.refreshLength();
                    clipView.invalidate();
                }
            }

            CrossView crossView = state.crossViews.get(clipBean);
            if (crossView != null) {
                crossView.refreshProgress();
            }

            // Clips are laid out again after the views have refreshed their lengths.
            state.layoutClips();
        }
    }

    @Override
    public void setClipMute(ClipBean editClipBean, boolean currentBtnStatus, boolean globalBtnStatus) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(editClipBean);
        // currentBtnStatus sets the clip's own flag; the view is redrawn only when the flag
        // changes.
        if (editClipBean.isMute != currentBtnStatus) {
            editClipBean.isMute = currentBtnStatus;
            ClipView clipView = state.clipViews.get(editClipBean);
            if (clipView != null) {
                clipView.invalidate();
            }
        }
        // The shared mute button always takes globalBtnStatus, even when the clip's flag did not
        // change.
        if (state.muteView != null) {
            state.muteView.setMuteState(globalBtnStatus);
        }
    }

    @Override
    public void updateClipScale(ClipBean oldClipBean, ClipBean newClipBean) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(oldClipBean);
        Preconditions.checkNotNull(newClipBean);
        // 仅在变速或偏移变化时刷新
        if (oldClipBean.scale != newClipBean.scale || oldClipBean.innerOffset != newClipBean.innerOffset) {
            // The view is looked up under oldClipBean afterwards, so the maps must stay keyed by
            // the old bean.
            state.applyScaleChange(oldClipBean, newClipBean);
            ClipView clipView = state.clipViews.get(oldClipBean);
            if (clipView != null) {
                clipView.refreshLength();
                state.layoutClips();
            }
        }
    }

    @Override
    public void updateClip(ClipBean oldClipBean, ClipBean newClipBean) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(oldClipBean);
        Preconditions.checkNotNull(newClipBean);
        // Unlike updateClipScale, this always applies the change and refreshes the view, with no
        // equality check first.
        state.applyClipChange(oldClipBean, newClipBean);
        ClipView clipView = state.clipViews.get(oldClipBean);
        if (clipView != null) {
            clipView.refreshLength();
            state.layoutClips();
        }
    }

    @Override
    public void setKeyFrames(ClipBean clipBean, List<Long> keyFrames) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clipBean);
        Preconditions.checkNotNull(keyFrames);
        // Stores the given list reference directly on the bean.
        clipBean.keyFrames = keyFrames;
        ClipView clipView = state.clipViews.get(clipBean);
        if (clipView != null) {
            clipView.refreshKeyFrames();
        }
    }

    @Override
    public void refreshClipStyle(ClipBean clipBean) {
        Preconditions.checkNotNull(clipBean);
        Preconditions.checkMainThread();
        ClipView clipView = state.clipViews.get(clipBean);
        if (clipView != null) {
            // Both refresh methods re-read the bean into an existing view only. Beans without a
            // view are skipped silently.
            clipView.applyStyle(clipBean);
            clipView.invalidate();
        }
    }

    @Override
    public void refreshClipState(ClipBean clipBean) {
        Preconditions.checkNotNull(clipBean);
        Preconditions.checkMainThread();
        ClipView clipView = state.clipViews.get(clipBean);
        if (clipView != null) {
            clipView.applyState(clipBean);
            clipView.invalidate();
        }
    }

    @Override
    public void removeAll() {
        Preconditions.checkMainThread();
        // Views are detached inside the loop, but the list is cleared only after it. Removing from
        // state.clips while iterating it would fail.
        for (ClipBean clipBean : state.clips) {
            Preconditions.checkNotNull(clipBean);
            state.pendingClips.remove(clipBean);
            ClipView clipView = state.clipViews.remove(clipBean);
            if (clipView != null) {
                state.timeLine.removeView(clipView);
                state.timeLine.viewPool.recycle(clipView);

                CrossView crossView = state.crossViews.remove(clipBean);
                state.timeLine.removeView(crossView);
            }
            ClipPopView popView = state.popViews.remove(clipBean);
            if (popView != null) {
                state.timeLine.removeView(popView);
            }
        }

        state.clips.clear();
        state.layoutClips();
        state.refreshTrack();
    }

    @Override
    public void setAllMute(boolean belMute) {
        Preconditions.checkMainThread();
        // A focused clip goes through setClipMute, which also updates the shared mute button.
        // Otherwise only the button is updated.
        if (state.timeLine.focusedItem != null && state.timeLine.focusedItem instanceof ClipBean) {
            setClipMute((ClipBean) state.timeLine.focusedItem, belMute, belMute);
        } else if (state.muteView != null) {
            state.muteView.setMuteState(belMute);
        }
        // Every bean that has a view then gets the same flag. These views are not invalidated
        // here.
        for (ClipBean bean : state.clipViews.keySet()) {
            bean.isMute = belMute;
        }
    }

    @Override
    public void updateHover(long time) {
        for (Map.Entry<ClipBean, ClipView> entry : state.clipViews.entrySet()) {
            ClipView value = entry.getValue();
            ClipBean key = entry.getKey();
            if (value != null && key != null) {
                boolean isPointIn = key.containsTime(time);
                // Hover is changed only when it differs from the computed state, so each view is
                // touched at most once. Every clip that contains the time becomes hovered.
                if (value.isHoverSelected() && !isPointIn) {
                    value.setHoverSelected(false);
                }
                if (!value.isHoverSelected() && isPointIn) {
                    value.setHoverSelected(true);
                }
            }
        }
    }

    @Override
    public void clearHover() {
        for (Map.Entry<ClipBean, ClipView> entry : state.clipViews.entrySet()) {
            ClipView value = entry.getValue();
            ClipBean key = entry.getKey();
            if (value != null && key != null && value.isHoverSelected()) {
                value.setHoverSelected(false);
                // Stops after clearing the first hovered view it finds.
                break;
            }
        }
    }

    @Override
    public void setMuteViewVisible(boolean isAnimation) {
        if (state.muteView != null) {
            // true shows both the mute view and the extra view; false sets them to GONE.
            state.muteView.setVisibility(isAnimation ? View.VISIBLE : View.GONE);
        }
        if (state.timeLine.extraView != null) {
            state.timeLine.extraView.setVisibility(isAnimation ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setShowFilterName(boolean show) {
        // Stored first so clips added later in addClip inherit it.
        drawFilterName = show;
        for (Map.Entry<ClipBean, ClipView> entry : state.clipViews.entrySet()) {
            ClipView value = entry.getValue();
            value.setNeedDrawFilterName(drawFilterName);
            value.invalidate();
        }
    }

    @Override
    public void setFilterName(int indexOf, String filterName, boolean isFromMenu) {
        if (getClipList() == null) return;
        // From the menu, the name goes to every clip and indexOf is ignored. Otherwise only an
        // in-range index is updated, and any other index is ignored.
        if (isFromMenu) {
            for (ClipBean clipBean : getClipList()) {
                clipBean.filterName = filterName;
                ClipView clipView = state.clipViews.get(clipBean);
                if (clipView != null) {
                    clipView.setNeedDrawFilterName(drawFilterName);
                    clipView.invalidate();
                }
            }
        } else if (indexOf >= 0 && indexOf < getClipList().size()) {
            ClipBean clipBean = getClipList().get(indexOf);
            clipBean.filterName = filterName;
            ClipView clipView = state.clipViews.get(clipBean);
            if (clipView != null) clipView.invalidate();
        }
    }

    @Override
    public void setEditEnabled(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }

    @Override
    public void clearCrossSelection(boolean cancelLayerSelect) {
        for (Map.Entry<ClipBean, CrossView> entry : state.crossViews.entrySet()) {
            entry.getValue().setSelected(false);
        }
        // Clearing the id means clips added later start with an unselected cross.
        selectedEngineId = "";
    }
}
