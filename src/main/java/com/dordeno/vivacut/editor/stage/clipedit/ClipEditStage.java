/*
 * Drives the clip tool strip. It picks the clip from the key-frame base, or the first clip, and
 * builds a horizontal tool list for it. Each tapped tool is sent either to the controller's
 * onActionEvent or to a dedicated stage, a media picker or the volume overlay. Controller
 * callbacks then update the tools' enabled and focused states. Tools are keyed by integer mode,
 * and the same numbers are shared by onToolClicked, handleToolMode, the enable setters and
 * setToolTitle. clipModel and commonToolAdapter only exist after initStageViews, and many
 * callbacks return early until then; onStageRelease tears down the pending listener, overlay and
 * dialog.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditBaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayChangeCallback;
import com.dordeno.vivacut.editor.stage.factory.ToolListProvider;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.vivacut.editor.widget.ReverseProgressDialog;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.viewmodel.GalleryMode;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.command.MuteAllOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.MuteClipOperation;

import java.util.List;

/**
 * Stage displaying the clip editing tools (filter, adjust, effects).
 */
public class ClipEditStage extends ClipEditBaseStage<ClipEditController> implements ClipEditView {

    /**
     * Created lazily in isEditing and set back to null when dismissed, so the next long edit
     * builds a fresh dialog.
     */
    private ReverseProgressDialog progressDialog;
    /**
     * Created on the first tap of mode 29 and reused afterwards; on wide screens it sits in the
     * right-operate panel, otherwise it sits at the bottom of the board container.
     */
    private OverlayBoardView volumeOverlay;

    /**
     * Mode whose tool is focused, or -1 when none is; onToolClicked uses it to unfocus the
     * previous tool before focusing the new one.
     */
    private int selectedMode = -1;
    /**
     * While true, handleToolMode rejects every mode except 1, the mode that delete() sends.
     */
    private boolean isEndFilm = false;
    /**
     * Last mode tapped while enabled; onClipChanged and onTimelineChanged use it to hide or
     * re-show the volume overlay only when the volume tool (29) was the last one used.
     */
    private int lastActiveMode = -1;

    /**
     * Waiting media replacement listener, removed when it fires or when the stage is released.
     */
    private PositionAdapter pendingReplaceListener;

    /**
     * Attached to the progress dialog when isEditing first creates it.
     */
    private DialogInterface.OnCancelListener mOnCancelListener = new ClipEditCancelListener(this);

    /**
     * Receives slider changes from the volume overlay and writes each value into the clip and into
     * the tool's indicator.
     */
    private OverlayChangeCallback overlayListener = new OverlayChangeCallback() {

        @Override
        public void onValueChanged(int value, int type, int id, int seqId) {
            // Only id 2 passes the overlay type through; for example, id 2 with type 5 calls
            // updateClipRange(value, 5) and is tracked, while any other id calls
            // updateClipRange(value, -1).
            boolean isAdjust = id == 2;
            clipModel.updateClipRange(value, isAdjust ? type : -1);
            // Keeps the number shown on the tool item in step with the slider.
            commonToolAdapter.setItemIndicator(seqId, value);
            if (isAdjust) {
                ClipEditTracker.trackClipVolumeAdjust();
            }
            // For id 0 the player is moved back to the start of the current clip after the update.
            if (id == 0) {
                ProgressSyncUtil.seekToClipStart(ClipEditStage.this, clipModel.getClipIndex());
            }
        }
    };
    CommonToolAdapter commonToolAdapter;
    RecyclerView recyclerView;

    public ClipEditStage(FragmentActivity fragmentActivity, EditStage editStage) {
        super(fragmentActivity, editStage);
    }

    @Override
    protected void setControlsEnabled(boolean isEnable) {
        if (clipModel != null) {
            clipModel.applyKeyFrameState(isEnable);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    // ==================== Initialization ====================

    @Override
    public void initStageViews() {
        // Defaults to the first clip unless the key-frame base carries a valid index of 0 or more.
        int clipIdx = 0;
        if (keyFrameBase != null && keyFrameBase.getClipIndex() > -1) {
            clipIdx = keyFrameBase.getClipIndex();
        }

        ClipEditCallback engine = getEngineService().getClipModel();
        // With no engine or no clips the stage stays empty, and clipModel and commonToolAdapter
        // remain null.
        if (engine == null) return;

        List<ClipModel> cList = engine.getClipList();
        if (cList == null || cList.isEmpty()) return;

        // A stale index is reset rather than used; for example, index 5 with 3 clips becomes 0.
        if (cList.size() <= clipIdx) clipIdx = 0;

        clipModel = new ClipEditController(clipIdx, this);

        recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is built before initState because the view callbacks in this class do
        // nothing while commonToolAdapter is null.
        initToolAdapter();
        clipModel.initState();

        // Fetches the list again by index so the timeline highlights the same clip the controller
        // was built for, then seeks to that clip's start.
        ClipModel model = getEngineService().getClipModel().getClipList().get(clipIdx);
        getBoardService().getTimelineService().selectClip(model);
        ProgressSyncUtil.seekToClipStart(this, clipModel.getClipIndex());
    }

    /**
     * Creates the tool strip with the tools for this stage's mode and routes every tap to
     * onToolClicked.
     */
    private void initToolAdapter() {
        commonToolAdapter = new CommonToolAdapter(getContext(), false);
        commonToolAdapter.setItemClickListener(new ToolClickListener() {
            @Override
            public void onItemClick(int position, StageItemConfig item) {
                // Only enabled tools seek to the clip start; disabled tools still go on to
                // onToolClicked so it can show their toasts.
                if (item.isEnable()) {
                    ProgressSyncUtil.seekToClipStart(ClipEditStage.this, clipModel.getClipIndex());
                }
                onToolClicked(item);
            }
        });
        recyclerView.setAdapter(commonToolAdapter);
        List<StageItemConfig> tools = ToolListProvider.getToolsForMode(stage);
        commonToolAdapter.submitItems(tools);
        initPlaceholder();
    }

    private void initPlaceholder() {

    }

    /**
     * Moves the focus highlight and then dispatches the tool.
     */
    private void onToolClicked(StageItemConfig item) {
        // Mode 14 never takes focus here; its focus follows the mute state through setPlaying and
        // setMuteAndDisable. Disabled tools don't take focus either.
        if (item.getMode() != 14 && item.isEnable()) {
            commonToolAdapter.setItemFocus(selectedMode, false);
            commonToolAdapter.setItemFocus(item.getMode(), true);
            selectedMode = item.getMode();
        }
        handleToolMode(item);
        // Disabled taps leave lastActiveMode unchanged, so the volume overlay logic keeps
        // following the last tool that actually ran.
        if (item.isEnable()){
            lastActiveMode = item.getMode();
        }
    }

    /**
     * Does nothing if the host activity is gone or finishing. Otherwise it asks the permission
     * component and, once access is granted, opens the gallery for a single replacement clip.
     */
    void openMediaPicker(final View anchor, int currentDuration) {
        final FragmentActivity activity = getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ComponentManager.getComponent(IPermissionDialog.class).checkPermission(activity, new PermissionCallback() {
            @Override
            public void onGrant() {
                // Request code 106 is the one onMediaSelected treats as a clip replacement. The
                // arguments match buildReplaceBundle, so narrow and wide screens get the same
                // replace flow.
                GalleryLauncher.startGalleryActivity(
                        activity,
                        0,
                        true,
                        false,
                        1,
                        anchor,
                        106,
                        true,
                        clipModel.buildVideoSpecs(),
                        "replace"
                );
            }

            @Override
            public void onDenied() {

            }
        });
    }

    // ==================== Tool handling ====================

    private void handleToolMode(StageItemConfig config) {
        setToolTitle(config.getMode());
        // The key-frame button is turned off for the filter (11) and adjust (15) tools and on for
        // every other mode.
        if ((config.getMode() == 11 || config.getMode() == 15)) {
            setKeyFrameBtnEnable(false);
        } else {
            setKeyFrameBtnEnable(true);
        }
        // Runs after the title tracking and key-frame button update, so even rejected taps are
        // tracked.
        if (isEndFilm && config.getMode() != 1) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_end_flim_never_edit, 0);
            return;
        }

        // Opening any other tool hides the volume slider; tapping volume itself leaves it alone.
        if (volumeOverlay != null && config.getMode() != 29) {
            volumeOverlay.setVisibility(View.GONE);
        }

        // Split (12) and duplicate (13) only show a toast when disabled. When enabled, they go on
        // to the controller below.
        if (config.getMode() == 12) {
            if (!config.isEnable()) {
                ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_spilt_disable_operate, 0);
                return;
            }
        } else if (config.getMode() == 13) {
            if (!config.isEnable()) {
                ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_duplicate_disable_operate, 0);
                return;
            }
        }

        if (clipModel == null) {
            return;
        }

        // Modes that open their own stage or panel are handled below
        if (config.getMode() != 11
                && config.getMode() != 15
                && config.getMode() != 25
                && config.getMode() != 27
                && config.getMode() != 29
                && config.getMode() != 18
                && config.getMode() != 45
                && config.getMode() != 30
                && config.getMode() != 48) {
            clipModel.onActionEvent(config.getMode(), config.isEnable());
            return;
        }

        StageService stageService = getStageService();
        if (stageService == null) {
            return;
        }

        // Wide screens show the gallery inside the right-operate panel; narrow screens start the
        // gallery activity with this stage as the anchor view.
        if (config.getMode() == 30) {
            if (ScreenUtils.isWideScreen(getContext())) {
                getRightOperateService().openRightOperate(GalleryMode.REPLACE, buildReplaceBundle());
            } else {
                openMediaPicker(this, clipModel.getTrimLength());
            }
        }

        if (config.getMode() == 11) {
            stageService.bindStageView(EditStage.CLIP_FILTER, new KeyFrameClip.Builder(11, clipModel.getClipIndex())
                    .setFrom(0).build());
        }

        config.getMode();

        if (config.getMode() == 18) {
            stageService.bindStageView(EditStage.CLIP_MOTION_TILE, new KeyFrameClip.Builder(18, clipModel.getClipIndex()).build());
        }

        // The hover view is hidden before the adjust stage opens, and the same is done for mode 45
        // below.
        if (config.getMode() == 15) {
            getHoverService().hideHoverView();
            stageService.bindStageView(EditStage.CLIP_ADJUST, new KeyFrameClip.Builder(15, clipModel.getClipIndex())
                    .setFrom(0).build());
        }

        if (config.getMode() == 25) {
            stageService.bindStageView(EditStage.CLIP_TRANSFORM, new KeyFrameClip.Builder(25, clipModel.getClipIndex())
                    .build());
        }

        if (config.getMode() == 27) {
            // When the speed tool is disabled, only a tip is shown and no stage opens.
            if (config.isEnable()) {
                stageService.bindStageView(EditStage.CLIP_SPEED, new KeyFrameClip.Builder(27, clipModel.getClipIndex())
                        .setFrom(0).build());
            } else {
                ToastUtils.showBottomResToast(getContext(), R.string.ve_editor_speed_picture_limit_tip);
                return;
            }

        }

        if (config.getMode() == 29) {
            if (!config.isEnable()) {
                return;
            }
            // The slider is built once with a range of 0 to 200, starting at the clip's current
            // volume.
            if (volumeOverlay == null) {
                volumeOverlay = new OverlayBoardView(getContext(), overlayListener, 29,
                        0, 200, clipModel.getClipCache().getVolume());

                if (ScreenUtils.isWideScreen(getContext())) {
                    addVolumeOverlayTop();
                } else {
                    addVolumeOverlayBottom();
                }
            } else {
                // On narrow screens the reused overlay is still attached to the board container,
                // so it only needs to be shown again. On wide screens it is placed in the right
                // panel again.
                volumeOverlay.setVisibility(View.VISIBLE);
                if (ScreenUtils.isWideScreen(getContext())) {
                    addVolumeOverlayTop();
                }
            }
        }

        if (config.getMode() == 45) {
            getHoverService().hideHoverView();
            stageService.bindStageView(EditStage.CLIP_KEY_FRAME_ANIMATOR, new KeyFrameClip.Builder(45, clipModel.getClipIndex()).build());
            // Called after binding, so the controller is told once the key-frame animator stage is
            // in place.
            clipModel.onKeyFrameAnimatorOpened();
        }
    }

    /**
     * Builds the arguments for the panel version of the replace gallery, using the same values as
     * openMediaPicker's startGalleryActivity call.
     */
    private Bundle buildReplaceBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_media_show_mode", 0);
        bundle.putBoolean("intent_key_process_trim", true);
        bundle.putBoolean("intent_key_media_for_collage", false);
        bundle.putInt("intent_key_media_count", 1);
        bundle.putInt("intent_key_distinguish_requestcode", 106);
        bundle.putBoolean("intent_key_media_support_green_screen", true);
        bundle.putParcelableArrayList("intent_key_video_spec_list", clipModel.buildVideoSpecs());
        bundle.putString("intent_key_media_from", "replace");
        return bundle;
    }

    // ==================== Clip operations ====================

    public void onDuplicate() {
        if (clipModel != null) {
            clipModel.onActionEvent(13, true);
        }
        ClipEditTracker.trackCopyClick("clip", "2");
    }

    @Override
    public void delete() {
        // Runs the base delete before sending mode 1 to the controller, and tracks the click even
        // when there is no controller.
        super.delete();
        if (clipModel != null) {
            clipModel.onActionEvent(1, true);
        }
        ClipEditTracker.trackDeleteClick("clip", "2");
    }

    /**
     * Maps a mode to a label used only for click tracking; modes without a case, such as 18 or 48,
     * are tracked with a null title.
     */
    private void setToolTitle(int mode) {
        String title = null;
        switch (mode) {
            case 26:
                title = "Clip编辑";
                break;
            case 11:
                title = "滤镜";
                break;
            case 15:
                title = "调整";
                break;
            case 12:
                title = "分割";
                break;
            case 13:
                title = "复制";
                break;
            case 14:
                title = "静音";
                break;
            case 25:
                title = "转换";
                break;
            case 27:
                title = "变速";
                break;
            case 29:
                title = "音量";
                break;
            case 28:
                title = "倒放";
                break;
            case 30:
                title = "替换视频源";
                break;
            case 17:
                title = "定格画面";
                break;
            case 1:
                title = "删除";
                break;
            case 45:
                title = "关键帧动画";
                break;
            default:
                break;
        }
        ClipEditTracker.trackClipToolsClick(title);
    }

    // ==================== ClipEditView callbacks ====================

    @Override
    public void onPlayheadChanged(long playerTime, boolean fromUser) {
        // Passes the new time to the controller and refreshes the key-frame state so it reflects
        // the clip at the playhead.
        super.onPlayheadChanged(playerTime, fromUser);
        if (clipModel != null) {
            clipModel.updatePlayhead(playerTime);
            clipModel.refreshKeyFrameState(true, false);
        }
    }

    @Override
    public void onStopTrackingTouch() {
        super.onStopTrackingTouch();
    }

    /**
     * Re-checks the playhead after a 50 ms delay. If the controller or player service is missing,
     * editing is disabled.
     */
    public void refreshEditEnable() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean enable = false;
                if (clipModel != null && getPlayerService() != null) {
                    enable = clipModel.isPlayheadInRange(getPlayerService().getPlayerCurrentTime());
                }
                setEditEnable(enable);
            }
        }, 50);
    }

    /**
     * Enables or disables split (12), mode 17 and copy (13). Each pair changes only when it
     * differs from the item's current state.
     */
    @Override
    public void setClipEditEnable(boolean enable) {
        if (commonToolAdapter == null) {
            return;
        }
        StageItemConfig splitItem = commonToolAdapter.getItemByMode(12);
        if (splitItem != null && enable != splitItem.isEnable()) {
            // Mode 17 has no check of its own; it is toggled together with split only when split's
            // state actually changes.
            commonToolAdapter.setItemEnable(12, enable);
            commonToolAdapter.setItemEnable(17, enable);
        }
        StageItemConfig copyItem = commonToolAdapter.getItemByMode(13);
        if (copyItem != null && enable != copyItem.isEnable()) {
            commonToolAdapter.setItemEnable(13, enable);
        }
    }

    /**
     * Same rule as setClipEditEnable, but copy (13) is left unchanged.
     */
    @Override
    public void setOutCurrentClip(boolean enable) {
        if (commonToolAdapter == null) {
            return;
        }
        StageItemConfig splitItem = commonToolAdapter.getItemByMode(12);
        if (splitItem != null && enable != splitItem.isEnable()) {
            commonToolAdapter.setItemEnable(12, enable);
            commonToolAdapter.setItemEnable(17, enable);
        }
    }

    /**
     * Sets the focus highlight of mode 14; onEngineEvent passes the mute state here.
     */
    @Override
    public void setPlaying(boolean enable) {
        if (commonToolAdapter != null) {
            commonToolAdapter.setItemFocus(14, enable);
        }
    }

    @Override
    public void setSeekable(boolean enable) {
        // Focus is always cleared. When the tool is disabled, the slider is also hidden so it
        // cannot change a clip whose volume tool is off.
        if (commonToolAdapter != null) {
            commonToolAdapter.setItemFocus(29, false);
            commonToolAdapter.setItemEnable(29, enable);
        }
        if (!enable && volumeOverlay != null) {
            volumeOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPosition(int progress) {
        if (commonToolAdapter != null) {
            commonToolAdapter.setItemIndicator(29, progress);
            // The slider is only moved while it is visible, but the tool indicator is always
            // updated.
            if (volumeOverlay != null && volumeOverlay.getVisibility() == View.VISIBLE) {
                volumeOverlay.setProgress(progress);
            }
        }
    }

    @Override
    public void setMuteAndDisable(boolean mute) {
        if (commonToolAdapter == null) {
            return;
        }
        // When muted, mode 14 is shown focused and locked; when not muted, it becomes tappable
        // again and its focus follows the clip's own mute flag.
        if (mute) {
            commonToolAdapter.setItemFocus(14, true);
            commonToolAdapter.setItemEnable(14, false);
        } else {
            commonToolAdapter.setItemEnable(14, true);
            if (clipModel != null && clipModel.getClipCache() != null) {
                commonToolAdapter.setItemFocus(14, clipModel.getClipCache().isMute());
            }
        }
    }

    @Override
    public void onMediaSelected(MediaMissionModel mission, int eventType, int groupId) {
        if (getStageService() == null) {
            return;
        }
        // 106 is the request code used by both replace entry points; any other event code opens
        // the collage effect stage with the picked media.
        if (eventType == 106) {
            applyMediaToClip(mission);
        } else {
            openCollageEffect(mission, eventType, groupId);
        }
    }

    /**
     * Replaces the current clip's media straight away if the player is ready; otherwise it waits
     * for the player.
     */
    private void applyMediaToClip(MediaMissionModel mission) {
        PlayerService playerService = getPlayerService();
        if (playerService == null) {
            return;
        }
        boolean playerReady = playerService.isPlayerReady();
        // The file path is reported before any replacement, on both the ready and waiting paths.
        clipModel.reportClipName(mission.getFilePath());
        if (playerReady) {
            clipModel.replaceClipMedia(mission);
        } else {
            // The one-shot listener waits for a range change whose old range is 2. It then
            // replaces the media, unregisters itself and clears the field, so it fires at most
            // once.
            pendingReplaceListener = new PositionAdapter() {
                @Override
                public void onRangeChanged(int oldRange, int newRange, boolean playable) {
                    super.onRangeChanged(oldRange, newRange, playable);
                    if (oldRange == 2) {
                        clipModel.replaceClipMedia(mission);
                        playerService.removePlayerListener(this);
                        pendingReplaceListener = null;
                    }
                }
            };
            // It stays registered until it fires or onStageRelease removes it.
            playerService.addPlayerListener(pendingReplaceListener);
        }
    }

    private void openCollageEffect(MediaMissionModel mission, int eventType, int groupId) {
        StageService stageService = getStageService();
        stageService.rebindStageView(EditStage.EFFECT_COLLAGE, new MediaKeyFrameTask.Builder(21, -1)
                .setMission(mission)
                .setTodoCode(eventType)
                .setGroupId(groupId)
                .setLabel("clip")
                .build());
    }

    @Override
    public void setClipStatusEnable(boolean enable) {
        // The flag is updated even when the adapter doesn't exist yet, so handleToolMode's guard
        // still applies.
        isEndFilm = !enable;
        if (commonToolAdapter == null) {
            return;
        }
        // The filter item decides for the whole batch. For example, enable=false while filter is
        // enabled disables all six tools, and a second identical call changes nothing.
        StageItemConfig filterItem = commonToolAdapter.getItemByMode(11);
        if (filterItem != null && enable != filterItem.isEnable()) {
            commonToolAdapter.setItemEnable(12, enable);
            commonToolAdapter.setItemEnable(13, enable);
            commonToolAdapter.setItemEnable(11, enable);
            commonToolAdapter.setItemEnable(25, enable);
            commonToolAdapter.setItemEnable(15, enable);
            commonToolAdapter.setItemEnable(17, enable);
        }
    }

    @Override
    public void setIsEndFilm(boolean isEnd) {
        // Passing false only clears the flag; editing is not re-enabled here and waits for a later
        // setEditEnable call.
        isEndFilm = isEnd;
        if (isEndFilm) {
            setEditEnable(false);
        }
    }

    @Override
    public boolean isEditing() {
        // Returns true once the progress dialog is shown; the controller's later onEditDone and
        // setVolume calls act on this same instance.
        if (getHostActivity().isFinishing()) {
            return false;
        }
        if (progressDialog == null) {
            progressDialog = new ReverseProgressDialog(getHostActivity());
            progressDialog.setOnCancelListener(mOnCancelListener);
        }
        progressDialog.show();
        return true;
    }

    @Override
    public void onEditDone() {
        // Dismissed and dropped together, so a cancel listener is attached again to the next
        // dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void setVolume(float progress) {
        // Forwards the value to the progress dialog, truncated to int, and only while the dialog
        // is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress((int) progress);
        }
    }

    /**
     * Reached through ClipEditCancelListener when the user cancels the progress dialog.
     */
    void onProgressCancelled(DialogInterface dialog) {
        if (clipModel != null) {
            clipModel.cancelReverse();
        }
    }

    /**
     * Turns modes 14, 28, 27 and 29 on or off together.
     */
    @Override
    public void setPicEditEnable(boolean isEnable) {
        if (commonToolAdapter != null) {
            commonToolAdapter.setItemEnable(14, isEnable);
            commonToolAdapter.setItemEnable(28, isEnable);
            commonToolAdapter.setItemEnable(27, isEnable);
            commonToolAdapter.setItemEnable(29, isEnable);
        }
    }

    @Override
    public void setClipKeyFrameEnable(boolean enable) {
        if (keyFrameView != null) {
            keyFrameView.setEnabled(enable);
        }
    }

    // ==================== Engine events ====================

    @Override
    protected void onEngineEvent(boolean isMute, EditOperation operation) {
        // For a single-clip mute, the tip is shown only for operations of the normal type. The
        // mute tool's focus and the volume tool's enabled state are updated in every case.
        if (operation instanceof MuteClipOperation) {
            if (operation.operationType == EngineWorker.OperationType.normal) {
                ToastUtils.showBottomResToast(
                        AppHolder.getApplication(),
                        isMute
                                ? R.string.ve_basic_clip_video_state_mute_tip
                                : R.string.ve_basic_clip_video_state_audio_open_tip
                );
            }
            setPlaying(isMute);
            setSeekable(!isMute);
        } else if (operation instanceof MuteAllOperation) {
            if (clipModel != null && clipModel.getClipCache() != null && clipModel.getClipCache().isVideo()) {
                setPlaying(isMute);
                setSeekable(!isMute);
            }
        }
    }

    /**
     * Releases in order: the pending replace listener, the controller's listener, the slider, the
     * dialog and the key-frame board; the base views are released last.
     */
    @Override
    public void onStageRelease() {
        if (pendingReplaceListener != null && getPlayerService() != null) {
            getPlayerService().removePlayerListener(pendingReplaceListener);
            pendingReplaceListener = null;
        }
        if (clipModel != null) {
            clipModel.unregisterListener();
        }
        if (volumeOverlay != null) {
            volumeOverlay.destroy();
            getBoardService().getBoardContainer().removeView(volumeOverlay);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (keyFrameView != null) {
            keyFrameView.updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.HIDE);
        }
        releaseViews();
    }

    /**
     * Selects the clip saved in lastClipKey again and re-checks the playhead if that clip is
     * found. The key is cleared on every path, so each saved key is used at most once.
     */
    public void restoreClipState() {
        if (clipModel == null) {
            lastClipKey = null;
            return;
        }
        if (clipModel.selectClipByKey(lastClipKey) && getPlayerService() != null) {
            clipModel.isPlayheadInRange(getPlayerService().getPlayerCurrentTime());
        }
        lastClipKey = null;
    }

    /**
     * Needs initStageViews to have created the controller first.
     */
    public void onClipIndexChanged(int clipIndex) {
        clipModel.setClipIndex(clipIndex);
    }

    /**
     * Hides the volume slider while the clip changes, but only when volume was the last tool used;
     * onTimelineChanged shows it again under the same condition.
     */
    @Override
    protected void onClipChanged() {
        if (lastActiveMode == 29 && volumeOverlay != null) {
            volumeOverlay.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onTimelineChanged() {
        if (lastActiveMode == 29 && volumeOverlay != null) {
            volumeOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tracks the move and returns the controller's result for a trim from before to after.
     */
    @Override
    public boolean onTrimRange(ClipBean clipBean, long before, long after) {
        EditorTracker.trackKeyframeMove("normal", "clip");
        return clipModel.addKeyFrame(clipBean, before, after);
    }

    @Override
    public void onUserLeaveHint() {
        // Clears the focused tool and resets selectedMode to -1.
        super.onUserLeaveHint();
        if (commonToolAdapter != null) {
            commonToolAdapter.setItemFocus(selectedMode, false);
            selectedMode = -1;
        }
    }

    @Override
    public void showRightOperateStage(BaseStage stage, String clipIndex) {
        super.showRightOperateStage(stage, clipIndex);
        if (commonToolAdapter == null) {
            return;
        }
        // When the transform or speed stage is shown in the right panel, its tool is focused again
        // and recorded as selected.
        if (stage.getStage() == EditStage.CLIP_TRANSFORM) {
            selectedMode = 25;
            commonToolAdapter.setItemFocus(selectedMode, true);
        } else if (stage.getStage() == EditStage.CLIP_SPEED) {
            selectedMode = 27;
            commonToolAdapter.setItemFocus(selectedMode, true);
        }
    }

    /**
     * Moves a visible slider to the current layout. Wide screens take it out of the board
     * container and put it in the right panel; narrow screens clear the right panel and put it
     * back at the bottom of the board.
     */
    public void restoreVolumeOverlay() {
        if (volumeOverlay != null && volumeOverlay.getVisibility() == View.VISIBLE) {
            if (ScreenUtils.isWideScreen(getContext())) {
                if (getBoardService() != null && getBoardService().getBoardContainer() != null) {
                    getBoardService().getBoardContainer().removeView(volumeOverlay);
                }
                addVolumeOverlayTop();
            } else {
                clearRightOperate(true);
                addVolumeOverlayBottom();
            }
        }
    }

    /**
     * Shows the slider full-size at the top of the right-operate panel, under the volume title.
     */
    private void addVolumeOverlayTop() {
        if (volumeOverlay != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            showRightOperateView(volumeOverlay, getResources().getString(R.string.edit_common_edit_volume), params);
        }
    }

    /**
     * Adds the slider to the board container, aligned to its bottom; does nothing if the board
     * service or its container is missing.
     */
    private void addVolumeOverlayBottom() {
        if (volumeOverlay != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (getBoardService() != null && getBoardService().getBoardContainer() != null) {
                getBoardService().getBoardContainer().addView(volumeOverlay, params);
            }
        }
    }

}
