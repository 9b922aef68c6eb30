/*
 * An editor stage that lets the user choose a transition for a clip and applies the choice through
 * the engine's clip model. initView builds the TransitionOperationPanel for the project's stream
 * layout mode, turns off timeline touch, registers a player listener and pauses playback.
 * onAttachedToWindow then places that panel on screen. The panel calls back through the
 * TransitionStageView methods, and most of them forward to the panel when it exists. release
 * undoes initView: it removes the listener, restores the full player range and turns timeline
 * click and touch back on.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.widget.nps.NpsTracker;
import com.dordeno.vivacut.editor.widget.template.TemplateModel;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.command.TransitionOperation;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.base.QUtils;
import jallarix.engine.storyboard.QStoryboard;

public class TransitionStage extends BaseStage<KeyFrameClip> implements TransitionStageView{
    private TransitionOperationPanel transitionView;
    /**
     * index is the clip being edited. initView seeds it from keyFrameBase, and canApplyClip and
     * setClipIndex overwrite it. Only setTitleAt writes duration.
     */
    private int index, duration;

    /**
     * The previous state seen by playerListener. It starts at 4 and is compared against 3 to catch
     * a change from 3 to 4 or 5.
     */
    private int lastPlayerState = 4;
    /**
     * selectedPath holds the last path given to canApplyClip or setTitleAt. pendingPath changes
     * only when rememberSelection accepts the path.
     */
    private String selectedPath;
    private String pendingPath;
    public TransitionStage(FragmentActivity activity, EditStage jallaRixStage) {
        super(activity, jallaRixStage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_empty_stage_layout;
    }

    @Override
    public void initView() {
        index = keyFrameBase.getClipIndex();
        // streamSizeMode stays 0 when there is no engine service or no current project. Otherwise
        // QUtils.getLayoutMode derives it from the stream width and height.
        DataItemProject dataItemProject = null;
        if (getEngineService() != null) {
            dataItemProject = com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager.getInstance().getCurrentProjectDataItem();

        }
        int streamSizeMode = 0;
        if (dataItemProject != null) {
            streamSizeMode = QUtils.getLayoutMode(dataItemProject.streamWidth, dataItemProject.streamHeight);
        }
        transitionView = new TransitionOperationPanel(getHostActivity(), streamSizeMode, this);
        // Timeline touch stays off while the stage is open. release turns touch back on, and click
        // as well.
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setTouchEnabled(false);
        }
        // The listener added here is removed again in release.
        if (getIPlayerService() != null) {
            getIPlayerService().addPlayerListener(playerListener);
            getIPlayerService().pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On wide screens the panel goes into the right-side operate view under the transition
        // title. Otherwise it is added to the root content layout at full width and wrapped
        // height, pinned to the bottom. If there is no root layout, the panel is never added.
        if (ScreenUtils.isWideScreen(getContext())) {
            showRightOperateView(transitionView, getContext().getResources().getString(R.string.edit_transition), null);
        } else {
            if (getRootContentLayout() != null) {
                RelativeLayout.LayoutParams rVideoViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rVideoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                getRootContentLayout().addView(transitionView, rVideoViewParams);
            }
        }
    }

    @Override
    public EngineService getIEngineService() {
        return getEngineService();
    }

    @Override
    public PlayerService getIPlayerService() {
        return getPlayerService();
    }

    @Override
    public HoverService getIHoverService() {
        return getHoverService();
    }

    /**
     * Handles three modes. If isInsert is true, clipTiming stays null. If isInsert is false and
     * isAttachFuncBtnEnable is true, the timing is built from the clip's cross path and length,
     * but only when length >= 0. For example, length 500 gives ClipTiming(crossPath, 500), and
     * length -1 gives null. If both flags are false, the method uses normal mode, and there a null
     * clip callback or an index outside the clip list returns false. It also returns false when
     * there is no engine service.
     */
    @Override
    public boolean canApplyClip(int index, String path, int duration,
                                boolean isAttachFuncBtnEnable, int length,
                                boolean isInsert, String title) {
        this.index = index;
        selectedPath = path;
        // Any path other than this built-in asset records a show with NpsTracker for type 2.
        if (!TextUtils.equals("assets_android://jallarix/transition/0x0300000000000000.xyt", path)) {
            NpsTracker.Companion.recordShow(2);
        }
        if (getIPlayerService() != null) {
            getIPlayerService().pause();
        }
        if (transitionView != null) {
            // The panel receives the path even when the engine call below is skipped or fails.
            transitionView.setTemplateCode(path);
        }
        if (getEngineService() != null) {
            // addTransition takes a list of paths, so the single chosen path is wrapped in a
            // one-element list.
            List<String> list = new ArrayList<>(1);
            list.add(path);

            ClipEditCallback clipCallback = getIClipApi();
            ClipModel.ClipTiming clipTiming = null;
            if (isInsert || isAttachFuncBtnEnable) {
                // Insert Mode
                if (!isInsert && isAttachFuncBtnEnable) {
                    if (length >= 0) {
                        // Get Transition Relation Clip Info
                        clipTiming = new ClipModel.ClipTiming(clipCallback.getClipList().get(index).getCrossInfo().crossPath, length);
                    }
                }
            } else {
                // Normal Transition Mode
                if (clipCallback == null || index < 0 || index >= clipCallback.getClipList().size()) {
                    return false;
                }
                clipTiming = new ClipModel.ClipTiming(clipCallback.getClipList().get(index).getCrossInfo());
            }

            TransitionOperation.TransitionParams params = new TransitionOperation.TransitionParams(title, isAttachFuncBtnEnable);
            // selected mirrors whether the panel reports the transition as ready. The boolean from
            // addTransition becomes this method's result.
            params.selected = transitionView.isTransitionReady();
            return getEngineService().getClipModel().addTransition(index, list, duration, clipTiming, isInsert, false, params);
        }
        return false;
    }

    @Override
    public List<ClipModel> getClipModels() {
        // Returns a fresh empty list without an engine service, so callers can iterate without a
        // null check.
        if (getEngineService() == null) {
            return new ArrayList<>();
        }
        return getEngineService().getClipModel().getClipList();
    }

    @Override
    public ClipEditCallback getIClipApi() {
        // Can return null, which is why the normal mode in canApplyClip checks clipCallback.
        if (getEngineService() == null) {
            return null;
        }
        return getEngineService().getClipModel();
    }

    @Override
    public int getClipIndex() {
        return index;
    }

    @Override
    public boolean onBackPressed(boolean isConfirmCancel) {
        // The panel reports its exit before the base class handles the back press.
        if (transitionView != null) {
            transitionView.reportExit(false);
        }
        return super.onBackPressed(isConfirmCancel);
    }

    @Override
    public void setTitleAt(int duration, String path) {
        // Records the duration and the path, then lets rememberSelection decide whether the path
        // becomes pendingPath.
        this.duration = duration;
        selectedPath = path;
        rememberSelection(path);
    };

    @Override
    public void showLocalTemplates(ArrayList<TemplateTabItem> templateItems) {
        if (transitionView != null) {
            transitionView.setPanelItems(templateItems);
        }
    }

    @Override
    public void showOnlineTemplates(ArrayList<TemplateItem> templateItems) {
        if (transitionView != null) {
            transitionView.appendPanelTemplates(templateItems);
        }
    }

    @Override
    public void setStageIndex(int selectedIndex) {
        if (transitionView != null) {
            transitionView.scrollToPosition(selectedIndex);
        }
    }

    @Override
    public void showMessage(String groupCode) {
        if (transitionView != null) {
            transitionView.selectGroup(groupCode);
        }
    }

    @Override
    public void showDownloadedTemplates(ArrayList<TemplateItem> templateItems) {
        if (transitionView != null) {
            transitionView.setTemplateList(templateItems);
        }
    }

    @Override
    public void applyTemplate(TemplateModel model, boolean needDownload) {
        if (transitionView != null) {
            transitionView.applyPanelState(model, needDownload);
        }
    }

    /**
     * The visible flag is ignored; only pro reaches the panel, as its seek progress.
     */
    @Override
    public void updateVisibility(boolean visible, int pro) {
        if (transitionView != null) {
            transitionView.setSeekProgress(pro);
        }
    }

    @Override
    public void refreshPanel() {
        if (transitionView != null) {
            transitionView.updateApplyAllState();
        }
    }

    @Override
    public void updateClipState(int selectedIndex, int mode) {
        if (transitionView != null) {
            transitionView.updateSeekRange(selectedIndex, mode);
        }
    }

    @Override
    public boolean isTemplateReady() {
        // The answer depends only on whether the screen is wide, not on any template.
        return ScreenUtils.isWideScreen(getContext());
    }


    /**
     * The parameter named start carries the new state. Because the second parameter shadows the
     * field's name, the field is reached through TransitionStage.this. Traced: the state goes 3
     * then 4 and the range is restored; 4 then 3 and nothing happens; 3 then 5 and the range is
     * restored again.
     */
    private PositionAdapter playerListener = new PositionAdapter() {
        @Override
        public void onRangeChanged(int start, int lastPlayerState, boolean isStop) {
            // Restore the full play range once playback stops or pauses
            if (TransitionStage.this.lastPlayerState == 3) {
                if (start == 4 ||
                        start == 5) {
                    restorePlayerRange();
                }
            }
            // Stored after the check, so the next call compares against this state.
            TransitionStage.this.lastPlayerState = start;
        }
    };

    @Override
    public void release() {
        // Teardown: the listener is removed and the panel released, NpsTracker is re-initialised
        // for type 2, the full range is restored, and timeline click and touch are turned back on.
        if (getIPlayerService() != null) {
            getIPlayerService().removePlayerListener(playerListener);
        }
        if (transitionView != null) {
            transitionView.release();
        }
        NpsTracker.Companion.init(2, getContext());
        restorePlayerRange();
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setClickEnabled(true);
            getBoardService().getTimelineService().setTouchEnabled(true);
        }
    }

    /**
     * Resets the player range to run from 0 to the storyboard's duration. If there is no
     * storyboard, len stays -1 and is passed through unchanged.
     */
    private void restorePlayerRange() {
        if (getIPlayerService() != null) {
            int len = -1;

            // This is the total time of the storyboard here;
            QStoryboard storyboard = getIEngineService().getStoryboard();
            if (storyboard != null) {
                len = storyboard.getDuration();
            }
            getIPlayerService().setPlayerRange(0, len, false);
        }
    }

    /**
     * Switches to another clip and asks the panel to refresh its presenter.
     */
    public void setClipIndex(int index) {
        this.index = index;
        if (transitionView != null) {
            transitionView.refreshPresenter();
        }
    }

    /**
     * A null path is ignored. A pro user keeps any path. Other users keep a path only when it is
     * not a pro transition, so a non-pro user picking a pro transition leaves the earlier
     * pendingPath in place.
     */
    private void rememberSelection(String path) {
        if (path == null) {
            return;
        }
        if (IapRouter.isProUser()) {
            pendingPath = path;
            return;
        }
        if (TransitionTemplateUtils.isProTransition(path)) {
            return;
        }
        pendingPath = path;
    }

    @Override
    public void onStageResume() {
        super.onStageResume();
        // The panel reloads after the base class has handled the resume.
        if (transitionView != null) {
            transitionView.reloadPanel();
        }
    }
}
