/*
 * Hosts the editor's bottom tool bar for the main editing stage: a horizontal RecyclerView of tool
 * items whose taps open other stages through the StageService, show dialogs or toasts, or open the
 * quick-cut page. currentMode tracks the focused tool (-1 for none), and the click handler,
 * callbacks from opened stages and board closing keep it in step with the adapter's focus state.
 * The background board sits in the right-hand panel on wide screens and in the board container
 * otherwise, and onStageResume moves it between the two. A player listener from ClipSplitStage is
 * registered in initView and removed in release, and player-state callbacks toggle which tools are
 * enabled.
 */
package com.dordeno.vivacut.editor.stage.playback;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.music.MusicStageHelperKt;
import com.dordeno.vivacut.editor.quickcut.QuickCutReporter;
import com.dordeno.vivacut.editor.quickcut.model.ClipModelMapUtilKt;
import com.dordeno.vivacut.editor.stage.StageEvents;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.background.BackgroundBoardView;
import com.dordeno.vivacut.editor.stage.background.BackgroundStageHost;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.factory.ToolListProvider;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;

import java.util.ArrayList;
import java.util.List;

public class ToolStageView extends BaseStage<KeyFrameClip> implements BackgroundStageHost, ClipStageHost {
    /**
     * Created in initView; point, playhead and overlay events are delegated to it, and release()
     * releases it.
     */
    public ClipSplitStage boardHelper;
    /**
     * Listener obtained from boardHelper and registered on the player service; it is kept so
     * release can remove the same instance.
     */
    private PositionListener clipPickListener;
    RecyclerView recyclerView;
    CommonToolAdapter toolAdapter;
    /**
     * Set by setPlayerControlsState; when true, taps on the copy (13) and background (16) tools
     * only show a toast.
     */
    private boolean isEndFilm;
    /**
     * Non-null while a background board exists; isStageReady releases it and sets it back to null.
     */
    private BackgroundBoardView backgroundBoard;
    /**
     * Clip index the background board works on, captured by showBackground and read back through
     * getBackGroundClipIndex.
     */
    private int backgroundClipIndex = 0;
    /**
     * When false, onUserLeaveHint skips the timeline's leave handling; reshape (15) and filter
     * (11) taps clear it, and every other tap that passes the guard in onToolClicked sets it
     * again.
     */
    private boolean timelineLeaveEnabled = true;
    /**
     * Mode number of the focused tool item, or -1 when none is focused.
     */
    private int currentMode = -1;
    /**
     * Built on the first quick-cut tap that needs it and reused afterwards; onActivityResume
     * reapplies its width.
     */
    private com.afollestad.materialdialogs.MaterialDialog quickCutTipDialog;

    public ToolStageView(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    @Override
    public void initView() {
        // boardHelper has to exist before the player listener is taken from it below and before
        // any playhead callback reaches onPlayheadChanged.
        boardHelper = new ClipSplitStage(this);
        boardHelper.init(getContext());
        recyclerView = findViewById(R.id.rc_view);
        // Fixed size tells RecyclerView that adapter changes do not alter its own size, so it can
        // skip relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext(), androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        initToolList();
        clipPickListener = boardHelper.createPlayerListener();
        getPlayerService().addPlayerListener(clipPickListener);
    }

    private void initToolList() {
        toolAdapter = new CommonToolAdapter(getContext(), true);
        toolAdapter.setItemClickListener(new ToolClickListener() {
            @Override
            public void onItemClick(int position, StageItemConfig item) {
                onToolClicked(item);
            }
        });
        recyclerView.setAdapter(toolAdapter);
        // The tool set depends on the stage this view was created for.
        List<StageItemConfig> data = ToolListProvider.getToolsForMode(stage);
        toolAdapter.submitItems(data);
    }

    /**
     * Routes a tool tap by its mode number. After the switch, an enabled item takes focus and
     * becomes currentMode while the previous item loses focus; disabled items and branches that
     * return early leave focus unchanged.
     */
    private void onToolClicked(StageItemConfig item) {
        if (item == null) return;
        StageService service = getStageService();
        // overlay, record and quick cut stay clickable while already selected
        if (service != null && currentMode != item.getMode() || item.getMode() == 21 || item.getMode() == 51 || item.getMode() == 53) {
            timelineLeaveEnabled = true;
            // Any background board is closed before the tapped tool acts.
            dismissBoardOverlay();
            switch (item.getMode()) {
                case 53:
                    // The tip dialog is shown until the user confirms once; confirming stores
                    // false under the same preference key, after which taps go straight to
                    // openQuickCut.
                    if (!item.isEnable()) return;
                    clearRightOperate(true);
                    if (EditorPreferences.getInstance().getBoolean("quick_cut_first_enter_tips", true)) {
                        if (quickCutTipDialog == null) {
                            quickCutTipDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                                    .content(R.string.edit_quick_cut_enter_tips)
                                    .positiveColor(ContextCompat.getColor(getContext(), R.color.color_ff203d))
                                    .positiveText(R.string.ve_subtitle_text_confirm)
                                    .negativeColor(ContextCompat.getColor(getContext(), R.color.color_666666))
                                    .negativeText(R.string.gallery_exit_cancel)
                                    .onPositive(new QuickCutConfirmListener(this))
                                    .onNegative(DismissDialogListener.dismissListener)
                                    .build();
                        }
                        quickCutTipDialog.show();
                        // The width is applied after show, and again on each activity resume.
                        ScreenUtils.setDialogWidth(quickCutTipDialog);
                    } else {
                        StageEvents.reportToolsClick("rough_cut");
                        openQuickCut();
                    }
                    break;
                case 2:
                    if (!item.isEnable()) return;
                    // Reported as canvas in analytics; it asks the stage service to remove the
                    // CLIP_RATIO stage view.
                    service.removeStageView(EditStage.CLIP_RATIO);
                    StageEvents.reportToolsClick("canvas");
                    break;
                case 26:
                    if (!item.isEnable()) return;
                    // Playback is paused before the clip index is read from the current player
                    // time.
                    getPlayerService().pause();
                    int clipIndex = getCurrentClipIndex();
                    service.bindStageView(EditStage.CLIP_EDIT, new KeyFrameClip.Builder(10, clipIndex).build());
                    StageEvents.reportToolsClick("clip_edit");
                    break;
                case 13:
                    // The end-film check comes first, so at the end film that toast appears even
                    // for a disabled item. Only an enabled item reaches
                    // boardHelper.deleteClipAtPlayhead, and the analytics event is sent on all
                    // three paths.
                    if (isEndFilm) {
                        ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_end_flim_never_edit, 0);
                    } else if (!item.isEnable()) {
                        ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_duplicate_disable_operate, 0);
                    } else {
                        boardHelper.deleteClipAtPlayhead();
                    }
                    StageEvents.reportToolsClick("copy");
                    break;
                case 16:
                    // Unlike case 13, the end-film path returns at once, so no analytics event is
                    // sent and focus is not touched.
                    if (isEndFilm) {
                        ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_end_flim_never_edit, 0);
                        return;
                    }
                    if (!item.isEnable()) {
                        ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_duplicate_disable_operate, 0);
                    } else {
                        getPlayerService().pause();
                        // showBackground records this index for getBackGroundClipIndex.
                        showBackground(getCurrentClipIndex());
                        StageEvents.reportToolsClick("Backgroud");
                    }
                    break;
                case 15:
                    // Turned off so that leaving the app while the reshape stage is open skips the
                    // timeline's leave handling in onUserLeaveHint.
                    timelineLeaveEnabled = false;
                    service.bindStageView(EditStage.CLIP_ADJUST, new KeyFrameClip.Builder(15, getCurrentClipIndex()).setFrom(0).build());
                    StageEvents.reportToolsClick("reshape");
                    break;
                case 11:
                    timelineLeaveEnabled = false;
                    service.bindStageView(EditStage.CLIP_FILTER, new KeyFrameClip.Builder(11, getCurrentClipIndex()).setFrom(0).build());
                    StageEvents.reportToolsClick("filter");
                    break;
                case 21:
                    // The first tool item's view, if it is laid out, is passed to the permission
                    // request; it stays null when there is no layout manager or position 0 is not
                    // on screen.
                    clearRightOperate(true);
                    View view = null;
                    if (recyclerView.getLayoutManager() != null) {
                        view = recyclerView.getLayoutManager().findViewByPosition(0);
                    }
                    boardHelper.requestEffectPermission(view);
                    StageEvents.reportToolsClick("overlay");
                    break;
                case 22:
                    MusicStageHelperKt.openMusicStage("from_music", getStageService());
                    StageEvents.reportToolsClick("music");
                    break;
                case 24:
                    // When the sticker stage signals completion, the focus set after this switch
                    // is cleared and currentMode returns to -1.
                    service.bindStageView(EditStage.EFFECT_MULTI_ADD_COLLAGE, new MediaKeyFrameTask.Builder(24   , -1).setGroupId(8).setGroup(new MediaKeyFrameTask.CompletionListener() {
                        @Override
                        public void onDone() {
                            toolAdapter.setItemFocus(currentMode, false);
                            currentMode = -1;
                        }
                    }).build());
                    StageEvents.reportToolsClick("sticker");
                    break;
                case 23:
                    service.removeStageView(EditStage.EFFECT_SUBTITLE);
                    StageEvents.reportToolsClick("text");
                    break;
                case 46:
                    StageEvents.reportToolsClick("sound_Fx");
                    MusicStageHelperKt.openMusicStage("from_sound_effect", getStageService());
                    break;
                case 51:
                    // The record stage is requested only once permission is granted; nothing
                    // happens on denial or when the permission component or host activity is
                    // missing. The focus update below still runs for an enabled item whatever the
                    // permission outcome.
                    IPermissionDialog dialog = ComponentManager.getComponent(IPermissionDialog.class);
                    if (dialog != null && getHostActivity() != null) {
                        dialog.checkRecordPermission(getHostActivity(), new PermissionCallback() {
                            @Override
                            public void onGrant() {
                                StageEvents.reportToolsClick("record");
                                service.removeStageView(EditStage.EFFECT_RECORD);
                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                    }
                    break;
                case 50:
                    service.removeStageView(EditStage.EFFECT_FX);
                    StageEvents.reportToolsClick("Glitch");
                    break;
                default:
                    break;
            }
            // Clearing the old focus before setting the new one keeps a single focused item.
            if (item.isEnable()) {
                toolAdapter.setItemFocus(currentMode, false);
                toolAdapter.setItemFocus(item.getMode(), true);
                currentMode = item.getMode();
            }
        }
    }

    /**
     * Callback target for the shared negative-button listener; the action is ignored and the
     * dialog always closes.
     */
    static void dismissDialog(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        dialog.dismiss();
    }

    /**
     * On wide screens the board lives in the right panel, so isStageReady releases it and the
     * panel is cleared only when a board existed. On narrow screens the board is only hidden, not
     * released, so backgroundBoard stays non-null.
     */
    private void dismissBoardOverlay() {
        if (ScreenUtils.isWideScreen(getContext())) {
            if (isStageReady()) {
                clearRightOperate(true);
            }
        } else {
            if (backgroundBoard != null) {
                backgroundBoard.hide(true);
            }
        }
    }

    /**
     * Does nothing without an engine clip model. Otherwise it reports the page with the current
     * clip count, then passes the clip list, converted to parcelable form, to the quick-cut page.
     */
    private void openQuickCut() {
        if (getEngineService() != null && getEngineService().getClipModel() != null) {
            QuickCutReporter.INSTANCE.reportPageShow("videoeditor", getEngineService().getClipModel().getClipList().size());
            EditorNavigator.openQuickCutByClips(getActivity(), ClipModelMapUtilKt.toParcelable(getEngineService().getClipModel().getClipList()));
        }
    }

    /**
     * Positive button of the first-entry tip: it records the tool click and stores false so later
     * taps skip the tip, then opens quick cut.
     */
    void onQuickCutTipConfirmed(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        StageEvents.reportToolsClick("rough_cut");
        EditorPreferences.getInstance().setBoolean("quick_cut_first_enter_tips", false);
        openQuickCut();
    }

    /**
     * A new board is built on each call and held in backgroundBoard. Wide screens show it in the
     * right panel with the background title; narrow screens add it to the board container and
     * return early if the board service or container is missing.
     */
    private void showBackground(int clipIndex) {
        backgroundClipIndex = clipIndex;
        backgroundBoard = new BackgroundBoardView(getHostActivity(), this);
        if (ScreenUtils.isWideScreen(getContext())) {
            showRightOperateView(backgroundBoard, getContext().getResources().getString(R.string.ve_tools_background_title), null);
        } else {
            if (getBoardService() == null || getBoardService().getBoardContainer() == null)
                return;
            getBoardService().getBoardContainer().addView(backgroundBoard);
            backgroundBoard.showBoard();
        }
    }


    /**
     * Maps the player's current time to a clip index through the clip model. A negative lookup
     * result, a missing model and a missing player all give 0, so the first clip is used; for
     * example, findClipAtTime returning -1 yields 0.
     */
    private int getCurrentClipIndex() {
        int currentClipIndex = 0;
        ClipEditCallback callback = getEngineService().getClipModel();
        if (callback != null && getPlayerService() != null) {
            int resultId = callback.findClipAtTime(getPlayerService().getPlayerCurrentTime());
            currentClipIndex = resultId < 0 ? 0 : resultId;
        }
        return currentClipIndex;
    }

    /**
     * Picked media goes to the background board only while one exists and the background tool (16)
     * is focused; otherwise it opens the collage stage, passing the request code and group id
     * through.
     */
    @Override
    public void onMediaSelected(MediaMissionModel mission, int requestCode, int groupId) {
        if (backgroundBoard != null && currentMode == 16) {
            backgroundBoard.applyImagePathDelayed(mission.getFilePath());
        } else {
            StageService service = getStageService();
            if (service == null) return;
            service.bindStageView(EditStage.EFFECT_COLLAGE, new MediaKeyFrameTask.Builder(21, -1).setMission(mission).setTodoCode(requestCode).setGroupId(groupId).build());
        }
    }

    @Override
    public void setMediaList(List<MediaMissionModel> list, int requestCode) {
        StageService service = getStageService();
        if (service == null) return;
        service.bindStageView(EditStage.EFFECT_COLLAGE, new MediaKeyFrameTask.Builder(21, -1).setMissions(list).setTodoCode(requestCode).setGroupId(20).build());
    }

    @Override
    public void onPointChanged(Point point) {
        boardHelper.selectClipAtPoint(getPlayerService().getPlayerCurrentTime(), point);
    }

    @Override
    public void onPointChanged(Point point, int degree, float scale) {
        boardHelper.focusClipAt(getPlayerService().getPlayerCurrentTime(), point, degree, scale);
    }

    @Override
    public void onPlayheadChanged(long position, boolean fromUser) {
        // The base class handles the change first; boardHelper then receives the same position for
        // progress and for the timeline seek.
        super.onPlayheadChanged(position, fromUser);
        boardHelper.onProgressChanged(position);
        boardHelper.seekTimeline(position);
    }

    /**
     * When a timeline drag ends, the timeline's current progress is written back to it and passed
     * to boardHelper, the focused tool loses focus and the key-frame copy/delete view is hidden.
     * Nothing happens without a board service or timeline service.
     */
    @Override
    public void onStopTrackingTouch() {
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            int progress = getBoardService().getTimelineService().getCurProgress();
            getBoardService().getTimelineService().updateProgress(progress);
            boardHelper.onProgressChanged(progress);
            toolAdapter.setItemFocus(currentMode, false);
            currentMode = -1;
            getBoardService().setKeyFrameViewState(EditorKeyFrameCopyDeleteView.KeyFrameState.HIDE);
        }

    }

    @Override
    public void onUserLeaveHint() {
        // Skipped while timelineLeaveEnabled is false, which reshape and filter taps set.
        if (getBoardService() != null && getBoardService().getTimelineService() != null && this.timelineLeaveEnabled) {
            getBoardService().getTimelineService().handleUserLeave();
        }
    }

    @Override
    public void showRightOperateStage(BaseStage stage, String from) {
        super.showRightOperateStage(stage, from);
        //只处理这里四种情况
        if (stage.getStage() == EditStage.EFFECT_FX) {
            currentMode = 50;
            toolAdapter.setItemFocus(50, true);
        } else if (stage.getStage() == EditStage.CLIP_FILTER) {
            currentMode = 11;
            toolAdapter.setItemFocus(11, true);
        } else if (stage.getStage() == EditStage.CLIP_ADJUST) {
            currentMode = 15;
            toolAdapter.setItemFocus(15, true);
        } else if (stage.getStage() == EditStage.EFFECT_MULTI_ADD_COLLAGE) {
            currentMode = 24;
            toolAdapter.setItemFocus(24, true);
        }
    }

    @Override
    public void onRightOperateClosed() {
        super.onRightOperateClosed();
        // Only the background tool loses focus when the panel closes; other tools keep it until
        // their own callbacks, isStageReady or onStopTrackingTouch clear it.
        if (currentMode == 16) {
            toolAdapter.setItemFocus(currentMode, false);
            currentMode = -1;
        }
    }

    @Override
    public void release() {
        // The listener is removed only when boardHelper exists, matching initView, where both are
        // set together.
        if (boardHelper != null) {
            boardHelper.release();
            getPlayerService().removePlayerListener(clipPickListener);
        }
    }

    @Override
    public void setPlayerControlsState(boolean isPlaying, boolean isEndFilm) {
        this.isEndFilm = isEndFilm;
        if (toolAdapter == null) return;
        StageItemConfig pasteItem = toolAdapter.getItemByMode(12);
        if (pasteItem != null) {
            boolean pasteEnable = isPlaying;
            if (pasteEnable != pasteItem.isEnable()) {
                toolAdapter.setItemEnable(12, pasteEnable);
            }
        }
        StageItemConfig copyItem = toolAdapter.getItemByMode(13);
        if (copyItem != null) {
            boolean copyEnable = isPlaying;
            if (copyEnable != copyItem.isEnable()) {
                toolAdapter.setItemEnable(13, copyEnable);
            }
        }
        StageItemConfig bgItem = toolAdapter.getItemByMode(16);
        if (bgItem != null) {
            boolean bgEnable = isPlaying;
            if (bgEnable != bgItem.isEnable()) {
                toolAdapter.setItemEnable(16, bgEnable);
            }
        }
        StageItemConfig filterItem = toolAdapter.getItemByMode(11);
        if (filterItem != null) {
            boolean filterEnable = isPlaying;
            if (filterEnable != filterItem.isEnable()) {
                toolAdapter.setItemEnable(11, filterEnable);
            }
        }
        StageItemConfig adjustItem = toolAdapter.getItemByMode(15);
        if (adjustItem != null) {
            boolean filterEnable = isPlaying;
            if (filterEnable != adjustItem.isEnable()) {
                toolAdapter.setItemEnable(15, filterEnable);
            }
        }
    }

    @Override
    public void setEditStateEnable(boolean canEdit) {
        StageItemConfig item = toolAdapter.getItemByMode(26);
        if (item != null && canEdit != item.isEnable()) {
            toolAdapter.setItemEnable(26, canEdit);
        }
    }

    @Override
    public BaseStage getLastStageView() {
        return getStageService().getLastStageView();
    }

    @Override
    public void setClipRatioEnable(boolean isEnable) {
        if (toolAdapter == null) return;
        StageItemConfig ratioItem = toolAdapter.getItemByMode(2);
        if (ratioItem != null && isEnable != ratioItem.isEnable()) {
            toolAdapter.setItemEnable(2, isEnable);
        }
    }

    @Override
    public void hideTransformFake() {
        if (getEngineService() == null || getEngineService().getClipModel() == null || getEngineService().getClipModel().getClipList() == null)
            return;
        List<ClipModel> copyData = new ArrayList<>(1);
        ClipModel clipModel = getCurFocusClip();
        if (clipModel != null) {
            copyData.add(clipModel);
            getEngineService().getClipModel().updateClips(clipModel.getClipIndex(), copyData);
            ClipEditTracker.trackCopyClick("clip_hovering", "1");
        }
    }

    @Override
    public void delete() {
        if (getEngineService() == null || getEngineService().getClipModel() == null || getEngineService().getClipModel().getClipList() == null)
            return;
        List<ClipModel> copyData = new ArrayList<>(1);
        ClipModel clipModel = getCurFocusClip();
        if (clipModel != null) {
            copyData.add(clipModel);
            getEngineService().getClipModel().removeClips(clipModel.getClipIndex(), copyData, 0);
            ClipEditTracker.trackDeleteClick("clip_hovering", "1");
        }
    }

    /**
     * Uses the timeline's progress, not the player's time, to find the first timeline clip bean
     * that contains it, then maps that bean's engine id to the engine's ClipModel. It returns null
     * when any service or list is missing or no bean contains the time; otherwise it returns
     * whatever findClipByUri gives for that id.
     */
    public ClipModel getCurFocusClip() {
        if (getEngineService() == null || getEngineService().getClipModel() == null || getEngineService().getClipModel().getClipList() == null || getBoardService() == null || getBoardService().getTimelineService() == null || getBoardService().getTimelineService().getClipBeanList() == null)
            return null;
        List<com.dordeno.mobile.supertimeline.bean.ClipBean> clipList = getBoardService().getTimelineService().getClipBeanList();
        int time = getBoardService().getTimelineService().getCurProgress();
        for (int i = 0; i < clipList.size(); i++) {
            com.dordeno.mobile.supertimeline.bean.ClipBean clipBean = clipList.get(i);
            if (clipBean.containsTime(time)) {
                return getEngineService().getClipModel().findClipByUri(clipBean.engineId);
            }
        }
        return null;
    }

    @Override
    public EngineService getIEngineService() {
        return getEngineService();
    }

    public PlayerService getIPlayerService() {
        return getPlayerService();
    }

    @Override
    public int getBackGroundClipIndex() {
        return backgroundClipIndex;
    }

    @Override
    public List<ClipModel> getClipList() {
        if (getEngineService() != null && getEngineService().getClipModel() != null) {
            return getEngineService().getClipModel().getClipList();
        }
        return null;
    }

    public HoverService getIHoverService() {
        return getHoverService();
    }

    @Override
    public Activity getActivity() {
        return getHostActivity();
    }

    @Override
    public boolean isStageReady() {
        if (backgroundBoard != null) {
            backgroundBoard.release();
            backgroundBoard = null;
            if (currentMode == 16) {
                toolAdapter.setItemFocus(currentMode, false);
                currentMode = -1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed(boolean force) {
        // On narrow screens back first hides the board and consumes the event; on wide screens the
        // board sits in the side panel and the event falls through to the base handling.
        if (backgroundBoard != null && !ScreenUtils.isWideScreen(getContext())) {
            backgroundBoard.hide(true);
            return true;
        }
        return super.onBackPressed(force);
    }


    @Override
    public void onStageResume() {
        super.onStageResume();
        // On wide screens the board moves from the bottom container into the side panel. On narrow
        // screens it is added back to the container unless it is still there.
        if (ScreenUtils.isWideScreen(getContext())) {
            // Without a container the wide-screen move is skipped entirely.
            if (getBoardService() == null || getBoardService().getBoardContainer() == null)
                return;
            if (currentMode == 16 && backgroundBoard != null) {
                getBoardService().getBoardContainer().removeView(backgroundBoard);
                showRightOperateView(backgroundBoard, getContext().getResources().getString(R.string.ve_tools_background_title), null);
            }
        } else {
            clearRightOperate(true);
            // The parent check matters because Android throws when a view that already has a
            // parent is added again.
            if (currentMode == 16 && backgroundBoard != null && backgroundBoard.getParent() == null) {
                getBoardService().getBoardContainer().addView(backgroundBoard);
            }
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Reapplies the tip dialog's width when the activity resumes; the field is null until the
        // quick-cut tip has been built once.
        ScreenUtils.setDialogWidth(quickCutTipDialog);
    }

}
