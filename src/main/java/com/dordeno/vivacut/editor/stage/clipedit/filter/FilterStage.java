/*
 * Runs filter editing as an editor stage and acts as the FilterHost that FilterPanel and its
 * presenters query. initView pauses playback, builds the panel, remembers the starting clip index
 * and locks timeline editing and dragging, and release undoes the lock after releasing the panel.
 * The panel is attached as a right-side view on wide screens, or pinned to the bottom of the root
 * content otherwise. Clip index, clip list and origin code come from the engine, player and
 * keyFrameBase. Each playhead change that lands in a different clip makes the panel reload that
 * clip's filter.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;

import java.util.List;

public class FilterStage extends BaseStage<KeyFrameClip> implements FilterHost {

    private FilterPanel filterPanel;
    /**
     * Starts from keyFrameBase's index and is then compared with the clip under the playhead to
     * detect a clip change.
     */
    private int lastClipIndex = 0;

    public FilterStage(FragmentActivity hostActivity, EditStage stageLocation) {
        super(hostActivity, stageLocation);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_empty_stage_layout;
    }

    @Override
    public void initView() {
        // Playback is paused before the panel is built, so the presenters start from a still
        // frame.
        getPlayerService().pause();
        filterPanel = new FilterPanel(getHostActivity(), this);
        lastClipIndex = keyFrameBase.getClipIndex();
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            // The timeline stays locked while the stage is open, and release reverses both
            // settings.
            getBoardService().getTimelineService().setEditLocked(true);
            getBoardService().getTimelineService().setDragEnabled(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ScreenUtils.isWideScreen(getContext())) {
            // The wide-screen branch hands the panel to the side view with a title. Narrow screens
            // add it directly at the bottom, and nothing is attached if the root layout is
            // missing.
            showRightOperateView(filterPanel, getContext().getResources().getString(R.string.ve_tool_filter_title), null);
        } else if (getRootContentLayout() != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getRootContentLayout().addView(filterPanel, params);
        }
    }

    @Override
    public void release() {
        if (filterPanel != null) {
            filterPanel.release();
        }

        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setEditLocked(false);
            getBoardService().getTimelineService().setDragEnabled(true);
        }
    }

    @Override
    public EngineService getIEngineService() {
        return getEngineService();
    }

    public PlayerService getIPlayerService() {
        return getPlayerService();
    }

    @Override
    public int getClipIndex() {
        // Finds the clip under the playhead, and returns 0 when the engine, clip model or player
        // is missing.
        if (getEngineService() == null) {
            return 0;
        }
        ClipEditCallback clipEditCallback = getEngineService().getClipModel();
        if (clipEditCallback == null || getPlayerService() == null) {
            return 0;
        }

        // A negative lookup result, such as -1 when no clip is found, is clamped to clip 0.
        return Math.max(clipEditCallback.findClipAtTime(getPlayerService().getPlayerCurrentTime()), 0);
    }

    @Override
    public int getFrom() {
        return keyFrameBase.getFrom();
    }

    @Override
    public List<ClipModel> getClipList() {
        if (getEngineService() == null || getEngineService().getClipModel() == null) {
            // Returns null rather than an empty list when the engine or clip model is missing.
            return null;
        }
        return getEngineService().getClipModel().getClipList();
    }

    @Override
    public boolean onBackPressed(boolean fromUser) {
        if (filterPanel != null) {
            // Backing out counts as a cancel in the exit analytics.
            filterPanel.reportExit(false);
        }
        return super.onBackPressed(fromUser);
    }

    @Override
    public HoverService getIHoverService() {
        return getHoverService();
    }

    @Override
    public boolean isPanelReady() {
        // True only for origin code 2, and FilterPanel passes this value into
        // GroupFilterPresenter.
        return keyFrameBase != null && keyFrameBase.getFrom() == 2;
    }

    @Override
    public Activity getActivity() {
        return getHostActivity();
    }

    @Override
    public void notifyUniformState(boolean isUse) {
        if (filterPanel != null) {
            // Uniform means every clip already has the filter, which disables the panel's
            // apply-all button.
            filterPanel.setApplyAllEnabled(isUse);
        }
    }

    @Override
    public void onPlayheadChanged(long playerCurrentTime, boolean isPlaying) {
        // The timeline time is updated on every tick. The panel is refreshed only when the clip
        // index differs from the last one seen, and then the new index is stored.
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().updateCurrentTime(playerCurrentTime);
            if (filterPanel != null && lastClipIndex != getClipIndex()) {
                filterPanel.refreshFromClip();
                lastClipIndex = getClipIndex();
            }
        }
    }

    @Override
    public void onStageRefresh() {
        super.onStageRefresh();
        if (filterPanel != null) {
            // After the base refresh, the panel's template list layout is updated.
            filterPanel.clearPanelSelection();
        }
    }
}
