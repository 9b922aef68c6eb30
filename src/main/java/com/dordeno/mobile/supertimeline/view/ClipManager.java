/*
 * Keeps one clip lane's clip list and its per-clip views in step. Each clip gets a ClipView, a
 * CrossView for its right transition and a position marker; these are held in maps keyed by the
 * bean and added to the timeline. Structural edits change clipList and the maps, then rerun the
 * lane's relayout, link and reorder steps. Edits to a single clip change the bean and then resize
 * or redraw only the affected views. The interactive switch and the selected transition id set
 * here are read by the listeners created for each view. The list and map edits first check they
 * are on the main thread.
 */
package com.dordeno.mobile.supertimeline.view;

import android.view.View;

import com.dordeno.mobile.supertimeline.api.TimelineEditor;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.plug.clip.ClipView;
import com.dordeno.mobile.supertimeline.plug.clip.CrossView;
import com.dordeno.mobile.supertimeline.plug.pop.PositionMarkerPlug;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.util.Preconditions;

import java.util.List;
import java.util.Map;

class ClipManager implements TimelineEditor {
    final BaseSuperTimeLine.ClipLane clipLane;
    /**
     * Applied to every new ClipView and pushed to existing ones by setRippleEnabled.
     */
    boolean drawFilterName;
    /**
     * When false, ClipEventListener ignores long presses, so sorting cannot start; setLinked sets
     * it.
     */
    boolean interactive;
    /**
     * The engineId whose CrossView is shown selected; CrossSelectListener sets it and setLocked
     * clears it.
     */
    String selectedEngineId;

    ClipManager(BaseSuperTimeLine.ClipLane clipLane) {
        this.clipLane = clipLane;
        drawFilterName = false;
        interactive = true;
        selectedEngineId = "";
    }

    @Override
    public void addClip(ClipBean clipBean) {
        // Appends by inserting at the current size.
        insertClip(clipLane.clipList.size(), clipBean);
    }

    @Override
    public void insertClip(int index, ClipBean clipBean) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clipBean);
        // This is only reported; the clip is still inserted.
        if (clipBean.length > clipBean.trimStart) {
            clipLane.timeLine.listener.reportError("addClip length=" + clipBean.length + ",innerTotalProgress=" + clipBean.trimStart);
        }
        ClipView clipView = new ClipView(clipLane.timeLine.getContext(), clipBean, clipLane.timeLine.trackContext, clipLane.timeLine.mode);
        clipView.setNeedDrawFilterName(drawFilterName);
        clipView.setParentWidth(clipLane.timeLine.getWidth());
        // An index past the end returns before anything is stored or added to the timeline, so the
        // new view is dropped; an index equal to the size appends.
        if (index > clipLane.clipList.size()) {
            return;
        }
        // The bean goes into clipList and the three maps, and each of its views is added to the
        // timeline; removeClip and removeAll undo each of these.
        clipLane.clipList.add(index, clipBean);
        clipLane.clipViews.put(clipBean, clipView);

        clipView.setTimeLinePopListener(clipLane.timeLine.clipListener);
        clipView.setTimeScale(clipLane.timeLine.zoom, clipLane.timeLine.ruler.getScrollOffset());
        clipView.setListener(new ClipEventListener(this));
        clipLane.timeLine.addView(clipView);

        CrossView crossView = new CrossView(clipLane.timeLine.getContext(), clipBean.rightTransition, clipLane.timeLine.trackContext);
        crossView.setListener(new CrossSelectListener(this));
        crossView.setSelected(selectedEngineId.equals(clipBean.engineId));

        clipLane.crossViews.put(clipBean, crossView);
        clipLane.timeLine.addView(crossView);
        // Each clip gets its own marker, which ClipEventListener moves during edge drags.
        PositionMarkerPlug clipTipPlug = new PositionMarkerPlug(clipLane.timeLine.getContext(),
                clipLane.timeLine.trackContext,
                0);
        clipTipPlug.updateMarker(false, KeyFrameType.UNKNOWN);
        clipLane.clipTips.put(clipBean, clipTipPlug);
        clipLane.timeLine.addView(clipTipPlug);
        // Relayout, linking and view reordering run only after all three views exist, in that
        // order.
        clipLane.relayoutClips();
        clipLane.linkClips();
        clipLane.reorderClipViews();

        // Only mode 1 scrolls to the new clip.
        if (clipLane.timeLine.mode == 1) {
            // Scroll to the new clip once it has been laid out
            clipLane.timeLine.post(new Runnable() {
                @Override
                public void run() {
                    scrollToClip(clipView);
                }
            });
        }
    }

    /**
     * Keeps the horizontal scroll and scrolls vertically so the clip's bottom sits at mid-height:
     * a bottom of 900 with a measured height of 600 gives scrollY 600.
     */
    final void scrollToClip(ClipView clipView) {
        clipLane.timeLine.scrollTo(clipLane.timeLine.getScrollX(),
                clipView.getBottom() - clipLane.timeLine.getMeasuredHeight() / 2);
    }

    @Override
    public ClipBean findClipById(String clipId) {
        Preconditions.checkMainThread();
        Preconditions.checkNotEmpty(clipId);
        // Linear search that returns the first clip whose engineId matches, or null when none
        // does.
        for (ClipBean clip : clipLane.clipList) {
            if (clip.engineId.equals(clipId)) {
                return clip;
            }
        }
        return null;
    }

    @Override
    public List<ClipBean> getClips() {
        // Returns the lane's list itself, so changes made through it skip the view maps and
        // relayout.
        return clipLane.clipList;
    }

    @Override
    public void removeClip(ClipBean clip) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clip);
        // The bean leaves clipList and sortedClips even if it has no view; its CrossView is only
        // removed when a ClipView was found.
        clipLane.clipList.remove(clip);
        clipLane.sortedClips.remove(clip);
        ClipView view = clipLane.clipViews.remove(clip);
        if (view != null) {
            clipLane.timeLine.removeView(view);
            clipLane.timeLine.thumbnailManager.removeItem(view);
            CrossView crossView = clipLane.crossViews.remove(clip);
            clipLane.timeLine.removeView(crossView);
        }
        PositionMarkerPlug clipTipPlug = clipLane.clipTips.remove(clip);
        if (clipTipPlug != null) {
            clipLane.timeLine.removeView(clipTipPlug);
        }
        clipLane.relayoutClips();
        // The current zoom is set again after relayout and before the clips are relinked.
        clipLane.timeLine.setZoom(clipLane.timeLine.zoom);
        clipLane.linkClips();
        clipLane.reorderClipViews();
    }

    private boolean isInvalidIndex(int index) {
        // Valid indices are 0 to size - 1.
        return index < 0 || index >= clipLane.clipList.size();
    }

    @Override
    public void moveClipIndex(int oldIndex, int newIndex) {
        Preconditions.checkMainThread();
        // An out-of-range index on either side makes the call do nothing.
        if (isInvalidIndex(oldIndex) || isInvalidIndex(newIndex)) {
            return;
        }
        // The clip is removed and then inserted, so moving 0 to 2 in [A, B, C] gives [B, C, A].
        ClipBean clip = clipLane.clipList.remove(oldIndex);
        clipLane.clipList.add(newIndex, clip);
        clipLane.relayoutClips();
        clipLane.timeLine.setZoom(clipLane.timeLine.zoom);
        clipLane.reorderClipViews();
    }

    @Override
    public void trimClip(ClipBean clip, long innerStartTime, long length) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clip);
        // A negative start or a length below the source length is reported and leaves the clip
        // unchanged.
        if (innerStartTime < 0 || length < clip.sourceLength) {
            clipLane.timeLine.listener.reportError("ClipBean setTimeRange length=" + length + ",innerStartTime=" + innerStartTime);
            return;
        }
        // trimEnd and length are written only when one of them differs, so an identical call does
        // no layout or scrolling.
        if (clip.trimEnd != innerStartTime || clip.length != length) {
            clip.trimEnd = innerStartTime;
            clip.length = length;
            ClipView view = clipLane.clipViews.get(clip);
            if (view != null) {
                view.updateHopeSize();
                clipLane.relayoutClips();
            }

            // While a left edge is dragged, scrollX becomes the edge clip's end in pixels minus
            // (edgeStart / zoom - edgeScroll): start 1000, length 4000 and zoom 10 give 500;
            // edgeStart 2000 and edgeScroll 50 give 150, so scrollX is 350.
            if (clipLane.timeLine.mTouchBlocker.getTouchBlock() == TouchState.TouchBlockType.ClipLeft && clipLane.timeLine.clipLane.edgeClip != null) {
                float currentEdgeClipEnd = clipLane.timeLine.clipLane.edgeClip.start + clipLane.timeLine.clipLane.edgeClip.length;
                float currentFixedX = clipLane.timeLine.clipLane.edgeStart / clipLane.timeLine.zoom - clipLane.timeLine.clipLane.edgeScroll;
                int needScrollX = (int) (currentEdgeClipEnd / clipLane.timeLine.zoom - currentFixedX);
                clipLane.timeLine.scrollToPosition(needScrollX, clipLane.timeLine.getScrollY());
            }
        }
    }

    @Override
    public void moveClip(ClipBean clip, long time) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clip);
        // Negative times are reported and ignored.
        if (time < 0) {
            clipLane.timeLine.listener.reportError("CrossBean setCrossTime time=" + time);
            return;
        }
        // The progress is stored on the clip's right transition, then clips are relinked and every
        // clip view, not just this one, is resized and redrawn.
        if (clip.rightTransition.progress != time) {
            clip.rightTransition.progress = time;
            clipLane.linkClips();
            for (ClipBean cp : clipLane.clipList) {
                ClipView view = clipLane.clipViews.get(cp);
                if (view != null) {
                    view.updateHopeSize();
                    view.invalidate();
                }
            }
            CrossView crossView = clipLane.crossViews.get(clip);
            if (crossView != null) {
                crossView.refreshImage();
            }
            clipLane.relayoutClips();
        }
    }

    @Override
    public void setClipFlags(ClipBean clip, boolean isMute, boolean isMagnetic) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clip);
        // Only a change in isMute redraws the clip's view.
        if (clip.isMute != isMute) {
            clip.isMute = isMute;
            ClipView clipView = clipLane.clipViews.get(clip);
            if (clipView != null) {
                clipView.invalidate();
            }
        }
        // The mute view follows isMagnetic, not isMute, and is updated even when the clip's flag
        // is unchanged.
        if (clipLane.muteView != null) {
            clipLane.muteView.setMuted(isMagnetic);
        }
    }

    @Override
    public void replaceClip(ClipBean oldBean, ClipBean newBean) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(oldBean);
        Preconditions.checkNotNull(newBean);
        // Nothing is copied when scale and locked both match.
        if (oldBean.scale == newBean.scale && oldBean.locked == newBean.locked) {
            return;
        }
        // The lane copies times between the beans, then only the view mapped to oldBean is
        // resized.
        clipLane.copyClipTimes(oldBean, newBean);
        ClipView clipView = clipLane.clipViews.get(oldBean);
        if (clipView != null) {
            clipView.updateHopeSize();
            clipLane.relayoutClips();
        }
    }


    @Override
    public void swapClips(ClipBean a, ClipBean b) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(a);
        Preconditions.checkNotNull(b);
        // After the lane copies the curve between the two beans, only a's view is resized.
        clipLane.copyClipCurve(a, b);
        ClipView clipView = clipLane.clipViews.get(a);
        if (clipView != null) {
            clipView.updateHopeSize();
            clipLane.relayoutClips();
        }
    }

    @Override
    public void splitClip(ClipBean clip, List<Long> keyFramePoints) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(clip);
        Preconditions.checkNotNull(keyFramePoints);
        // The given list is stored on the clip, then the view's key frames are reset.
        clip.cutPoints = keyFramePoints;
        ClipView clipView = clipLane.clipViews.get(clip);
        if (clipView != null) {
            clipView.resetKeyFrames();
        }
    }

    @Override
    public void selectClip(ClipBean clip) {
        Preconditions.checkNotNull(clip);
        Preconditions.checkMainThread();
        ClipView clipView = clipLane.clipViews.get(clip);
        if (clipView != null) {
            // The view is given this bean through setBean and redrawn; a bean without a view is
            // ignored.
            clipView.setBean(clip);
            clipView.invalidate();
        }
    }

    @Override
    public void deleteClip(ClipBean clip) {
        Preconditions.checkNotNull(clip);
        Preconditions.checkMainThread();
        ClipView clipView = clipLane.clipViews.get(clip);
        if (clipView != null) {
            // Same as selectClip, but the bean is passed through updateBean.
            clipView.updateBean(clip);
            clipView.invalidate();
        }
    }

    @Override
    public void removeAll() {
        Preconditions.checkMainThread();
        // The maps are emptied clip by clip while clipList is iterated; the list itself is cleared
        // only after the loop, so the iteration is not disturbed.
        for (ClipBean clip : clipLane.clipList) {
            Preconditions.checkNotNull(clip);
            clipLane.sortedClips.remove(clip);
            ClipView view = clipLane.clipViews.remove(clip);
            if (view != null) {
                clipLane.timeLine.removeView(view);
                clipLane.timeLine.thumbnailManager.removeItem(view);
                CrossView crossView = clipLane.crossViews.remove(clip);
                clipLane.timeLine.removeView(crossView);
            }
            PositionMarkerPlug clipTipPlug = clipLane.clipTips.remove(clip);
            if (clipTipPlug != null) {
                clipLane.timeLine.removeView(clipTipPlug);
            }
        }
        clipLane.clipList.clear();
        clipLane.relayoutClips();
        clipLane.reorderClipViews();
    }

    @Override
    public void setMagnetEnabled(boolean enabled) {
        Preconditions.checkMainThread();
        // A selected ClipBean gets both flags set to enabled through setClipFlags, which also
        // updates the mute view; with no selected clip the mute view is set directly.
        if (clipLane.timeLine.selectedBean != null && clipLane.timeLine.selectedBean instanceof ClipBean) {
            setClipFlags((ClipBean) clipLane.timeLine.selectedBean, enabled, enabled);
        } else {
            if (clipLane.muteView != null) {
                clipLane.muteView.setMuted(enabled);
            }
        }

        //更新全部clip的状态(mute)
        for (ClipBean bean : clipLane.clipViews.keySet()) {
            // Every bean that has a view gets isMute set here, with no redraw.
            bean.isMute = enabled;
        }
    }

    @Override
    public void seekTo(long time) {
        //更新ClipView的状态
        for (Map.Entry<ClipBean, ClipView> entry : clipLane.clipViews.entrySet()) {
            ClipView clipView = entry.getValue();
            ClipBean bean = entry.getKey();
            if (clipView == null || bean == null) {
                continue;
            }

            // Hover state follows whether the clip contains the time, and the setter is only
            // called when that state changes.
            boolean isClipSelected = bean.containsTime(time);

            if (clipView.isHoverSelected() && !isClipSelected) {
                clipView.setHoverSelected(false);
            }
            if (!clipView.isHoverSelected() && isClipSelected) {
                clipView.setHoverSelected(true);
            }
        }
    }

    @Override
    public void reset() {
        //更新ClipView的状态
        for (Map.Entry<ClipBean, ClipView> entry : clipLane.clipViews.entrySet()) {
            ClipView clipView = entry.getValue();
            ClipBean bean = entry.getKey();
            if (clipView == null || bean == null) {
                continue;
            }
            // The loop stops at the first hovered view, so at most one view is cleared per call.
            if (clipView.isHoverSelected()) {
                clipView.setHoverSelected(false);
                break;
            }
        }
    }

    @Override
    public void setAutoScrollEnabled(boolean enabled) {
        // The mute view and the float view are shown or hidden together, each only if it exists.
        if (clipLane.muteView != null) {
            clipLane.muteView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (clipLane.timeLine.floatView != null) {
            clipLane.timeLine.floatView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setRippleEnabled(boolean showFilterName) {
        // Stored so that clips inserted later draw the same way.
        drawFilterName = showFilterName;
        for (Map.Entry<ClipBean, ClipView> entry : clipLane.clipViews.entrySet()) {
            entry.getValue().setNeedDrawFilterName(drawFilterName);
            entry.getValue().invalidate();
        }
    }

    @Override
    public void replaceClipSource(int position, String filterName, boolean isApplyAll) {
        if (getClips() == null) {
            return;
        }
        // With isApplyAll every clip gets the curve name and the current filter-name flag;
        // otherwise only the clip at position is renamed and redrawn, and an out-of-range position
        // is ignored.
        if (isApplyAll) {
            for (ClipBean clipBean : getClips()) {
                clipBean.curveName = filterName;
                ClipView clipView = clipLane.clipViews.get(clipBean);
                if (clipView != null) {
                    clipView.setNeedDrawFilterName(drawFilterName);
                    clipView.invalidate();
                }
            }
        } else {
            if (position < 0 || position >= getClips().size()) {
                return;
            }
            ClipBean clipBean = getClips().get(position);
            clipBean.curveName = filterName;
            ClipView clipView = clipLane.clipViews.get(clipBean);
            if (clipView != null) {
                clipView.invalidate();
            }
        }
    }

    @Override
    public void setLinked(boolean linked) {
        // interactive gates long-press sorting in ClipEventListener.
        interactive = linked;
    }

    @Override
    public void setLocked(boolean isLockClip) {
        // Every CrossView is deselected and the stored id is cleared.
        for (Map.Entry<ClipBean, CrossView> entry : clipLane.crossViews.entrySet()) {
            entry.getValue().setSelected(false);
        }
        selectedEngineId = "";
    }
}
