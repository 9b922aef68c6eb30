/*
 * Toolbar stage for a single effect, offering continue-record, volume, mute and split. initView
 * creates a ToolController for the clip index in the stage parameters, then fills a horizontal
 * tool list whose clicks go through handleToolMode. The controller calls back into setVolume and
 * setMuted when edits arrive. The volume slider is created lazily and sits in the right side panel
 * on wide screens, or at the bottom of the board container otherwise. release detaches the slider
 * and unregisters the controller.
 */
package com.dordeno.vivacut.editor.stage.effect.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.record.RecordEventTracker;
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 功能：音量、静音、分割、连续拍摄
 */
public final class ToolStage extends BaseEffectStage implements StageView {
    public static final Companion companion = new Companion();

    /**
     * The tool items come from the shared ToolListFactory instance, built once on first use.
     */
    private final Lazy toolList = LazyKt.lazy((Function0) ToolListFactory.instance);
    /**
     * Looked up in the stage layout on first use, so the layout must be inflated before getMToolRv
     * is first called.
     */
    private final Lazy toolRecyclerView = LazyKt.lazy(
                    new Function0() {
                        @Override
                        public Object invoke() {
                            return findToolRecyclerView();
                        }

                        private final RecyclerView findToolRecyclerView() {
                            return (RecyclerView) ToolStage.this.findViewById(R.id.rc_view);
                        }
                    });


    private final Lazy toolAdapter = LazyKt.lazy(new Function0() {
        @Override
        public Object invoke() {
            return createToolAdapter();
        }

        private final CommonToolAdapter createToolAdapter() {
            return new CommonToolAdapter(ToolStage.this.getContext(), false);
        }
    });

    /**
     * The slider's start value is read once, on first access. It is the current effect's volume,
     * or 100 when there is no controller or no effect model, and later values arrive through
     * setVolume.
     */
    private final Lazy volumeSlider = LazyKt.lazy(new Function0() {
        @Override
        public Object invoke() {
            return createVolumeSlider();
        }

        private final OverlayBoardView createVolumeSlider() {
            Context context = ToolStage.this.getContext();
            VolumeListener volumeListener = ToolStage.this.getMVolumeListener();
            ToolController mController = ToolStage.this.getMController();
            EffectDataModel effectModel;
            int volume;
            if (mController != null && (effectModel = mController.getCurrentEffectModel()) != null) {
                volume = effectModel.volume;
            } else {
                volume = 100;
            }
            return new OverlayBoardView(context, volumeListener, 1, 0, 200, volume);
        }
    });


    /**
     * Created through VolumeListenerFactory so the listener keeps a reference back to this stage.
     */
    private final Lazy volumeListener = LazyKt.lazy((Function0) new VolumeListenerFactory(this));

    /**
     * Null until initController finds an engine service, and every use below checks for null
     * first.
     */
    private ToolController controller;
    /**
     * Mode of the previously clicked tool, -1 before any click. The next click uses it to take
     * focus away from that tool.
     */
    private int lastMode;

    /**
     * Static accessor that lets VolumeListener reach the private adapter getter.
     */
    public static final CommonToolAdapter toolAdapterOf(ToolStage toolStage) {
        return toolStage.getMToolAdapter();
    }

    /**
     * Starts with no previous mode, and the controller is created later in initView.
     */
    public ToolStage(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
        this.lastMode = -1;
    }

    private final RecyclerView getMToolRv() {
        return (RecyclerView) this.toolRecyclerView.getValue();
    }

    public final ToolController getMController() {
        return this.controller;
    }

    public final void setMController(ToolController mController) {
        this.controller = mController;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        final RecyclerView mToolRv = this.getMToolRv();
        Intrinsics.checkNotNullExpressionValue(mToolRv, "mToolRv");
        return mToolRv;
    }

    @Override
    public void initView() {
        // The controller must exist before the tool list is filled, because the list reads its
        // volume and mute state.
        this.initController();
        this.initToolList();
    }

    private final void initController() {
        // Without stage parameters the clip index is -1, which later makes addEffectToTimeline
        // return at once.
        final MediaKeyFrameTask stageParams = this.keyFrameBase;
        int clipIndex;
        if (stageParams != null) {
            clipIndex = stageParams.getClipIndex();
        } else {
            clipIndex = -1;
        }
        // The controller is created only when an engine service is present; otherwise it stays
        // null and the tools act on nothing.
        if (this.getEngineService() != null) {
            final EngineService engineService = this.getEngineService();
            Intrinsics.checkNotNullExpressionValue(engineService, "engineService");
            final EffectEditor effectEditor = engineService.getStoryboardHelper();
            Intrinsics.checkNotNullExpressionValue(effectEditor, "engineService.effectAPI");
            this.controller = new ToolController(clipIndex, effectEditor, (StageView) this);
        }
        // Runs even when no controller was created, and returns early in that case.
        this.addEffectToTimeline(clipIndex);
    }

    /**
     * Refreshes the timeline track item for the effect being edited. It is skipped for a negative
     * index or when the controller, effect model, board service or timeline service is missing.
     */
    private final void addEffectToTimeline(final int clipIndex) {
        if (clipIndex < 0) {
            return;
        }
        final ToolController controller = this.controller;
        if (controller != null) {
            final EffectDataModel currentEffectModel = controller.getCurrentEffectModel();
            if (currentEffectModel != null) {
                final BoardService boardService = this.getBoardService();
                if (boardService != null) {
                    final TimelineCallback timelineService = boardService.getTimelineService();
                    if (timelineService != null) {
                        timelineService.updateTrackItem(currentEffectModel);
                    }
                }
            }
        }
    }

    private final void initToolList() {
        // The list holds the four items in mode order, so indices 1 and 2 below address the volume
        // and mute items.
        this.getMToolAdapter().submitItems(this.getMToolList());
        this.getMToolAdapter().setItemClickListener((ToolClickListener)new ToolClickListener() {
            @Override
            public void onItemClick(final int position, final StageItemConfig stageItemConfig) {
                if (stageItemConfig != null) {
                    ToolStage.this.handleToolMode(stageItemConfig);
                }
            }
        });
        final CommonToolAdapter mToolAdapter = this.getMToolAdapter();
        // Volume shown on item 1, falling back to 100 when there is no controller or effect model.
        int volume;
        if (this.controller != null) {
            final EffectDataModel currentEffectModel = this.controller.getCurrentEffectModel();
            if (currentEffectModel != null) {
                volume = currentEffectModel.volume;
            } else {
                volume = 100;
            }
        } else {
            volume = 100;
        }
        mToolAdapter.setItemIndicator(1, volume);
        final ToolController controller = this.controller;
        // With no controller this passes false, leaving the volume item enabled and the mute item
        // unfocused.
        this.updateMuteState(controller != null && controller.isCurrentEffectValid());
        final RecyclerView mToolRv = this.getMToolRv();
        Intrinsics.checkNotNullExpressionValue(mToolRv, "mToolRv");
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the tools form one row.
        mToolRv.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager(this.getContext(), 0, false));
        mToolRv.setAdapter((RecyclerView.Adapter)this.getMToolAdapter());
    }

    /**
     * Handles every click. It pauses playback, moves focus from the previous tool to this one, and
     * hides the slider unless volume was picked. It then runs the mode's action and records the
     * mode.
     */
    private final void handleToolMode(final StageItemConfig stageItemConfig) {
        // Disabled items do nothing at all, not even pause playback, and updateMuteState disables
        // the volume item while muted.
        if (!stageItemConfig.isEnable()) {
            return;
        }
        final PlayerService playerService = this.getPlayerService();
        if (playerService != null) {
            playerService.pause();
        }
        // Mute (mode 2) never takes part in this focus hand-off, because its focus shows the mute
        // state set by updateMuteState. Clicking volume and then split drops focus from 1 and puts
        // it on 3, while a first click sees lastMode -1.
        if (this.lastMode != stageItemConfig.getMode() && this.lastMode != 2) {
            this.getMToolAdapter().setItemFocus(this.lastMode, false);
        }
        if (stageItemConfig.getMode() != 2) {
            this.getMToolAdapter().setItemFocus(stageItemConfig.getMode(), true);
        }
        if (stageItemConfig.getMode() != 1) {
            this.hideVolumeSlider();
        }
        // Modes match ToolListFactory: 0 continue record, 1 volume, 2 mute, 3 split.
        switch (stageItemConfig.getMode()) {
            case 3: {
                final BaseStage stage = (BaseStage)this;
                final ToolController controller = this.controller;
                // The split time is read from the player after this seek, and is 0 when there is
                // no player service.
                ProgressSyncUtil.seekToPosition(stage, controller != null ? controller.getCurrentEffectModel() : null);
                RecordEventTracker.INSTANCE.reportToolBarClick("split");
                if (this.controller != null) {
                    final ToolController controller2 = this.controller;
                    if (controller2 != null) {
                        int playerCurrentTime;
                        if (playerService != null) {
                            playerCurrentTime = playerService.getPlayerCurrentTime();
                        } else {
                            playerCurrentTime = 0;
                        }
                        controller2.applySplit(playerCurrentTime);
                        break;
                    }
                    break;
                }
                break;
            }
            case 2: {
                final BaseStage stage = (BaseStage)this;
                final ToolController controller = this.controller;
                ProgressSyncUtil.seekToPosition(stage, controller != null ? controller.getCurrentEffectModel() : null);
                RecordEventTracker.INSTANCE.reportToolBarClick("mute");
                // Toggles the shown state. A focused mute item, which shows muted, becomes
                // unfocused and re-enables the volume item.
                this.updateMuteState(!stageItemConfig.isFocus());
                if (this.controller != null) {
                    final ToolController controller4 = this.controller;
                    if (controller4 != null) {
                        // The controller receives the item's focus flag as read after
                        // updateMuteState has run.
                        controller4.applyMute(stageItemConfig.isFocus());
                        break;
                    }
                    break;
                }
                break;
            }
            case 1: {
                // Wide screens show the slider in the right side panel. Narrow screens attach it
                // to the board container only when it is not already a child there, so a repeated
                // click does not add it again.
                if (ScreenUtils.isWideScreen(this.getContext())) {
                    final OverlayBoardView mVolumeSlider = this.getMVolumeSlider();
                    final Context context = this.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    this.showRightOperateView(mVolumeSlider, context.getResources().getString(R.string.ve_music_volume), null);
                }
                else {
                    final BoardService boardService = this.getBoardService();
                    if (boardService != null) {
                        final RelativeLayout boardContainer = boardService.getBoardContainer();
                        if (boardContainer != null) {
                            final int indexOfChild = ((ViewGroup)boardContainer).indexOfChild((View)this.getMVolumeSlider());
                            boolean notAttached = true;
                            if (indexOfChild != -1) {
                                notAttached = false;
                            }
                            if (notAttached) {
                                this.attachVolumeSlider();
                            }
                        }
                    }
                }
                final BaseStage stage = (BaseStage)this;
                final ToolController controller = this.controller;
                ProgressSyncUtil.seekToPosition(stage, controller != null ? controller.getCurrentEffectModel() : null);
                RecordEventTracker.INSTANCE.reportToolBarClick("volume");
                // Made visible after placement, so setVolume starts moving its progress from here
                // on.
                this.getMVolumeSlider().setVisibility(View.VISIBLE);
                break;
            }
            case 0: {
                RecordEventTracker.INSTANCE.reportToolBarClick("continue_record");
                final StageService stageService = this.getStageService();
                if (stageService != null) {
                    // Switches to the record stage; this stage does nothing else for this mode.
                    stageService.bindStageView(EditStage.EFFECT_RECORD, (KeyFrameBase)new MediaKeyFrameTask.Builder(51, -1).setLabel("continue_record").build());
                    break;
                }
                break;
            }
        }
        // Stored even for mute, which the focus hand-off above then skips on the next click.
        this.lastMode = stageItemConfig.getMode();
    }

    /**
     * Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, and rule 12 is
     * ALIGN_PARENT_BOTTOM, so the slider spans the bottom of the board container. Removing it
     * first keeps addView from failing when it is already a child there.
     */
    private final void attachVolumeSlider() {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(12);
        final BoardService boardService = this.getBoardService();
        if (boardService != null) {
            final RelativeLayout boardContainer = boardService.getBoardContainer();
            if (boardContainer != null) {
                boardContainer.removeView((View) this.getMVolumeSlider());
                boardContainer.addView((View) this.getMVolumeSlider(), (ViewGroup.LayoutParams) layoutParams);
            }
        }
    }

    private final void hideVolumeSlider() {
        // On wide screens the slider lives in the side panel, so that panel is closed
        // too.
        this.getMVolumeSlider().setVisibility(View.GONE);
        if (ScreenUtils.isWideScreen(this.getContext())) {
            this.clearRightOperate(true);
        }
    }

    /**
     * Muting disables the volume item and focuses the mute item, and unmuting reverses both.
     */
    private final void updateMuteState(final boolean mute) {
        this.getMToolAdapter().setItemEnable(1, !mute);
        this.getMToolAdapter().setItemFocus(2, mute);
    }

    /**
     * Called from the controller's listener for non-normal mute operations.
     */
    @Override
    public void setMuted(final boolean mute) {
        this.updateMuteState(mute);
    }

    @Override
    public void setVolume(final int indicatorValue) {
        // The indicator always follows the value. The slider progress changes only while the
        // slider is visible.
        this.getMToolAdapter().setItemIndicator(1, indicatorValue);
        if (this.getMVolumeSlider().getVisibility() == View.VISIBLE) {
            this.getMVolumeSlider().setProgress(indicatorValue);
        }
    }

    /**
     * Lets the controller adjust a timeline drag of this effect. The given range comes back
     * unchanged when the bean, state or alignment is null, when there is no controller, or when
     * the controller returns null.
     */
    @Override
    public RangeAdjust adjustItemBean(final TrackItemBean trackItemBean, RangeAdjust range, final int offset, final ActionState actionState, final Alignment alignment) {
        Intrinsics.checkNotNullParameter(range, "range");
        if (trackItemBean != null && actionState != null && alignment != null) {
            final ToolController controller = this.controller;
            if (controller != null) {
                final RangeAdjust onTimelineDragDirect = controller.onTimelineDragDirect(trackItemBean, range, offset, actionState, alignment);
                if (onTimelineDragDirect != null) {
                    range = onTimelineDragDirect;
                }
            }
        }
        return range;
    }

    @Override
    public void duplicate() {
        // Without a controller only the base stage's handling runs.
        super.duplicate();
        final ToolController controller = this.controller;
        if (controller != null) {
            controller.duplicateEffect(controller.getCurEditEffectIndex());
        }
    }

    @Override
    public void delete() {
        // Without a controller only the base stage's delete runs.
        super.delete();
        final ToolController controller = this.controller;
        if (controller != null) {
            controller.deleteEffect(controller.getCurEditEffectIndex());
        }
    }

    @Override
    public void onStageExit() {
        super.onStageExit();
        // A visible slider is moved to the place the current width calls for. On wide screens it
        // is removed from the board and shown in the right panel; otherwise the right panel is
        // closed and the slider is attached to the board.
        if (this.getMVolumeSlider().getVisibility() == View.VISIBLE) {
            if (ScreenUtils.isWideScreen(this.getContext())) {
                final BoardService boardService = this.getBoardService();
                if (boardService != null) {
                    final RelativeLayout boardContainer = boardService.getBoardContainer();
                    if (boardContainer != null) {
                        boardContainer.removeView((View) this.getMVolumeSlider());
                    }
                }
                final OverlayBoardView mVolumeSlider = this.getMVolumeSlider();
                final Context context = this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                this.showRightOperateView(mVolumeSlider, context.getResources().getString(R.string.ve_music_volume), null);
            }
            else {
                this.clearRightOperate(true);
                this.attachVolumeSlider();
            }
        }
    }

    @Override
    public void release() {
        // Detaches and destroys the slider, then unregisters the controller's edit listener so it
        // stops calling back into this stage. Reading the slider here creates it if it was never
        // shown.
        super.release();
        final BoardService boardService = this.getBoardService();
        if (boardService != null) {
            final RelativeLayout boardContainer = boardService.getBoardContainer();
            if (boardContainer != null) {
                boardContainer.removeView((View) this.getMVolumeSlider());
            }
        }
        this.getMVolumeSlider().destroy();
        if (this.controller != null) {
            this.controller.release();
        }
    }

    /**
     * Each getter below returns its lazy value, which is built on that getter's first call.
     */
    private final CommonToolAdapter getMToolAdapter() {
        return (CommonToolAdapter) this.toolAdapter.getValue();
    }

    private final List<StageItemConfig> getMToolList() {
        return (List) this.toolList.getValue();
    }

    private final VolumeListener getMVolumeListener() {
        return (VolumeListener) this.volumeListener.getValue();
    }

    private final OverlayBoardView getMVolumeSlider() {
        return (OverlayBoardView) this.volumeSlider.getValue();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
