/*
 * Runs the clip speed editing stage. A horizontal tool strip offers normal speed (mode 10) and
 * curve speed (mode 11), and picking a tool swaps between two panels that are built lazily and
 * added hidden to the board container. initStageViews fills the strip, creates the SpeedController
 * for the chosen clip, then registers the engine and player listeners and selects the first tool.
 * Engine edits recompute the clip's total duration and go to both panels, while player range
 * events refresh the controller's key-frame state and the curve panel. The static stage key held
 * in the base class is used once and cleared on each resume, and onStageRelease releases the
 * panels, detaches them and unregisters both listeners.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditBaseStage;
import com.dordeno.vivacut.editor.stage.clipedit.speed.analytics.SpeedAnalytics;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.SpeedCurveHostCallback;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.SpeedCurvePanel;
import com.dordeno.vivacut.editor.stage.clipedit.speed.ui.SpeedNormalPanel;
import com.dordeno.vivacut.editor.stage.clipedit.speed.ui.SpeedStageHost;
import com.dordeno.vivacut.editor.stage.clipedit.speed.range.ClipSpeedRanges;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import java.util.List;

public final class ClipSpeedStage extends ClipEditBaseStage<SpeedController> implements SpeedStageView, SpeedStageHost, SpeedCurveHostCallback {

    /**
     * Builds the normal-speed panel on first use: full width, wrapped height, pinned to the bottom
     * of the board service's container. It is added only when both the board service and its
     * container exist, and it starts GONE so that only switchBoard or onTimelineChanged make it
     * visible.
     */
    private final class NormalBoardFactory extends Lambda<SpeedNormalPanel> implements Function0<SpeedNormalPanel> {
        NormalBoardFactory() {
            super(0);
        }

        @Override
        public final SpeedNormalPanel invoke() {
            SpeedNormalPanel normalBoard = new SpeedNormalPanel(getHostActivity(), ClipSpeedStage.this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout boardContainer;
            BoardService boardService = getBoardService();
            if (boardService != null && (boardContainer = boardService.getBoardContainer()) != null) {
               boardContainer.addView(normalBoard, layoutParams);
            }
            normalBoard.setVisibility(View.GONE);
            return normalBoard;
        }
    }

    /**
     * Builds the curve-speed panel the same way as the normal one, except that it matches the
     * parent's height as well. It stays GONE until switchBoard or onTimelineChanged calls
     * showBoard.
     */
    private final class CurveBoardFactory extends Lambda<SpeedCurvePanel> implements Function0<SpeedCurvePanel> {
        CurveBoardFactory() {
            super(0);
        }

        @Override
        public final SpeedCurvePanel invoke() {
            SpeedCurvePanel curveBoard = new SpeedCurvePanel(getHostActivity(), ClipSpeedStage.this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout boardContainer;
            BoardService boardService = getBoardService();
            if (boardService != null && (boardContainer = boardService.getBoardContainer()) != null) {
                boardContainer.addView(curveBoard, layoutParams);
            }
            curveBoard.setVisibility(View.GONE);
            return curveBoard;
        }
    }

    private final class ToolAdapterFactory extends Lambda<CommonToolAdapter> implements Function0<CommonToolAdapter> {
        ToolAdapterFactory() {
            super(0);
        }

        @Override
        public final CommonToolAdapter invoke() {
            return new CommonToolAdapter(getContext(), true);
        }
    }

    /**
     * Looks up the tool RecyclerView in the stage layout. Because the lookup is lazy, it first
     * runs when initToolList calls getMToolRv, after the layout exists.
     */
    private final class ToolRecyclerFinder extends Lambda<RecyclerView> implements Function0<RecyclerView> {
        ToolRecyclerFinder() {
            super(0);
        }

        @Override
        public final RecyclerView invoke() {
            return (RecyclerView) findViewById(R.id.rc_view);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Reading this through getMNormalSpeedBoard the first time runs NormalBoardFactory, which also
     * attaches the panel to the board container. Any later call, release included, reuses that
     * same panel.
     */
    private final Lazy normalSpeedBoard = LazyKt.lazy(new NormalBoardFactory());

    private final Lazy curveSpeedBoard = LazyKt.lazy(new CurveBoardFactory());

    /**
     * On each engine edit, the total duration is recomputed before the operation reaches the
     * normal and then the curve panel. Registered in initObserver and removed in onStageRelease.
     */
    private final ClipEvent clipApiListener = new ClipEvent() {
        @Override
        public final void onEditEvent(EditOperation item) {
            ClipSpeedStage.this.updateClipLength();
            ClipSpeedStage.this.getMNormalSpeedBoard().onEngineEvent(item);
            SpeedCurvePanel board = ClipSpeedStage.this.getMCurveSpeedBoard();
            board.onOperate(item);
        }
    };

    /**
     * Pauses playback once the reported time reaches or passes the controller's total duration.
     * Types 3 and 5 both refresh key-frame state and push the time to the curve panel; they differ
     * only in the two flags passed. Any other type can only pause.
     */
    private final PositionAdapter playerListener3 = new PositionAdapter() {
        @Override
        public void onRangeChanged(int type, int time, boolean refresh) {
            if (time >= ClipSpeedStage.this.clipModel.getTotalDuration()) {
                PlayerService playerService = ClipSpeedStage.this.getPlayerService();
                if (playerService != null) {
                    playerService.pause();
                }
            }
            switch (type) {
                case 3: {
                    SpeedController speedController = ClipSpeedStage.this.clipModel;
                    if (speedController != null) {
                        speedController.refreshKeyFrameState(false, false);
                    }
                    ClipSpeedStage.this.getMCurveSpeedBoard().applyEditBoardValue(time);
                    break;
                }
                case 5: {
                    SpeedController speedController = ClipSpeedStage.this.clipModel;
                    if (speedController != null) {
                        speedController.refreshKeyFrameState(true, true);
                    }
                    ClipSpeedStage.this.getMCurveSpeedBoard().applyEditBoardValue(time);
                    break;
                }
            }
        }
    };

    /**
     * Holds the two tool configs from SpeedToolListFactory, built on first read.
     */
    private final Lazy toolList = LazyKt.lazy(SpeedToolListFactory.INSTANCE);

    private final Lazy toolAdapter = LazyKt.lazy(new ToolAdapterFactory());

    private final Lazy toolRecyclerView = LazyKt.lazy(new ToolRecyclerFinder());

    // tool modes: 10 = normal speed, 11 = curve speed
    private int previousMode;
    private int currentMode;

    /**
     * The key lives in a static field of the base class, so every stage instance shares it.
     * onStageResume uses it to reselect a clip and then sets it back to null.
     */
    public static final String getStageKey() {
        return ClipEditBaseStage.lastClipKey;
    }

    public static final void setStageKey(String stageKey) {
        ClipEditBaseStage.lastClipKey = stageKey;
    }

    public ClipSpeedStage(FragmentActivity activity, EditStage editStage) {
        super(activity, editStage);
        // Both modes start at -1, which matches neither tool. So the first switchBoard hides no
        // earlier panel, and onClipChanged and onTimelineChanged leave the panels alone until a
        // tool has been chosen.
        previousMode = -1;
        currentMode = -1;
    }

    /**
     * init stage views
     */
    @Override
    protected void initStageViews() {
        // The order matters: initObserver reads clipModel.getInitialTab(), so the controller
        // must exist before it runs.
        initToolList();
        initController();
        // initObserver also needs the adapter that initToolList filled, because it looks up the
        // initial tool's position there.
        initObserver();
    }

    public final void initToolList() {
        getMToolRv().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The three decoration sizes are given in dp and converted to pixels, so the spacing
        // scales with screen density.
        getMToolRv().addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPixel(37.0f), DimenUtils.dpToPixel(60.0f), DimenUtils.dpToPixel(80.0f)));
        getMToolRv().setAdapter(getMToolAdapter());
        getMToolAdapter().submitItems(getMToolList());
        // Each tap on the strip goes through onToolSelectedItem, the same path initObserver uses
        // for the first selection.
        getMToolAdapter().setItemClickListener(new ToolClickListener() {
            @Override
            public void onItemClick(int position, StageItemConfig config) {
                ClipSpeedStage.this.onToolSelectedItem(config);
            }
        });
    }

    /**
     * The clip index comes from the emitter when it is non-negative, otherwise 0. An index past
     * the end falls back to 0 (index 5 with 3 clips gives 0). A null callback, a null list or an
     * empty list leaves clipModel unset.
     */
    private final void initController() {
        int i = 0;
        if (this.keyFrameBase != null) {
            if (this.keyFrameBase.getClipIndex() > -1) {
                i = this.keyFrameBase.getClipIndex();
            }
        }
        ClipEditCallback clipEditCallback = getClipApi();
        if (clipEditCallback != null) {
            List<ClipModel> clipList = clipEditCallback.getClipList();
            if (clipList != null) {
                if (clipList.isEmpty()) {
                    return;
                }
                if (clipList.size() <= i) {
                    i = 0;
                }
                // The controller gets the resolved index and this stage. For example, index 2 with
                // 5 clips is kept, but a list of 2 clips turns index 2 into 0.
                this.clipModel = new SpeedController(i, this);
            }
        }
    }

    private final void initObserver() {
        ClipEditCallback clipEditCallback = getClipApi();
        if (clipEditCallback != null) {
            // Both registrations are undone in onStageRelease. A null callback or player service
            // simply skips its registration.
            clipEditCallback.addObserver(this.clipApiListener);
        }
        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            playerService.addPlayerListener(this.playerListener3);
        }
        // The first tool comes from the controller's initial tab, looked up by mode in the tool
        // adapter. Without a controller the first tool in the list is used.
        int pos = this.clipModel != null ? RangesKt.coerceAtLeast(getMToolAdapter().findPositionByMode(this.clipModel.getInitialTab()), 0) : 0;
        // A negative position from the adapter is clamped to 0, which selects normal speed.
        // getOrNull gives null for a position past the list, and onToolSelectedItem ignores null.
        onToolSelectedItem(CollectionsKt.getOrNull(getMToolList(), pos));
    }

    /**
     * Order matters here: the old focus is cleared, then switchBoard runs while previousMode still
     * holds the old mode, then the new focus is set, and only then is previousMode updated.
     * Analytics labels mode 10 as "normal" and any other mode as "curve". Picking the same tool
     * again hides nothing, because previousMode already equals the new mode.
     */
    private final void onToolSelectedItem(StageItemConfig stageItemConfig) {
        if (stageItemConfig != null) {
            this.currentMode = stageItemConfig.getMode();
            SpeedAnalytics.INSTANCE.trackSpeedTypeClick(this.currentMode == 10 ? "normal" : "curve");
            getMToolAdapter().setItemFocus(this.previousMode, false);
            switchBoard(stageItemConfig);
            getMToolAdapter().setItemFocus(stageItemConfig.getMode(), true);
            this.previousMode = stageItemConfig.getMode();
        }
    }

    /**
     * Moving to mode 10 hides the curve panel with hideBoard(false) only when coming from 11, then
     * shows the normal panel if it is GONE. Moving to 11 hides the normal panel only when coming
     * from 10, and calls showBoard only if the curve panel is GONE. Other modes change nothing.
     */
    private final void switchBoard(StageItemConfig stageItemConfig) {
        switch (stageItemConfig.getMode()) {
            case 10:
                if (this.previousMode == 11) {
                    getMCurveSpeedBoard().hideBoard(false);
                }
                if (getMNormalSpeedBoard().getVisibility() == View.GONE) {
                    getMNormalSpeedBoard().setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 11:
                if (this.previousMode == 10) {
                    getMNormalSpeedBoard().setVisibility(View.GONE);
                }
                if (getMCurveSpeedBoard().getVisibility() == View.GONE) {
                    getMCurveSpeedBoard().showBoard();
                }
                return;
            default:
                return;
        }
    }

    @Override
    public ClipEditCallback getClipApi() {
        EngineService engineService = getEngineService();
        if (engineService != null) {
            return engineService.getClipModel();
        }
        return null;
    }

    @Override
    public RelativeLayout getBoardContainer() {
        BoardService boardService = getBoardService();
        if (boardService != null) {
            return boardService.getKeyFrameLayout();
        }
        return null;
    }

    @Override
    public StageServices getMvpStageView() {
        return (StageServices) this;
    }

    @Override
    public int getClipIndex() {
        // Without a controller this reports clip 0.
        return clipModel != null ? this.clipModel.getClipIndex() : 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_clip_speed_stage_view_layout;
    }

    @Override
    protected void setControlsEnabled(boolean enable) {
    }

    @Override
    public void setPlayerClickEnable(boolean enable) {
        setEditEnable(enable);
        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            RelativeLayout previewLayout = playerService.getPreviewLayout();
            if (previewLayout != null) {
                previewLayout.setEnabled(enable);
            }
        }
    }

    @Override
    protected void onClipChanged() {
        super.onClipChanged();
        switch (this.currentMode) {
            case 10:
                getMNormalSpeedBoard().setVisibility(View.GONE);
                return;
            case 11:
                getMCurveSpeedBoard().hideBoard(false);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onTimelineChanged() {
        super.onTimelineChanged();
        switch (this.currentMode) {
            case 10:
                getMNormalSpeedBoard().setVisibility(View.VISIBLE);
                return;
            case 11:
                getMCurveSpeedBoard().showBoard();
                return;
            default:
                return;
        }
    }

    @Override
    public void onStageResume() {
        super.onStageResume();
        if (this.clipModel == null) {
            setStageKey((String) null);
            return;
        }
        if (this.clipModel.selectClipByKey(getStageKey()) && getPlayerService() != null) {
            SpeedController speedController = this.clipModel;
            PlayerService playerService = getPlayerService();
            speedController.isPlayheadInRange(playerService.getPlayerCurrentTime());
            updateClipLength();
        }
        setStageKey((String) null);
    }

    /**
     * The total duration is the cached clip's trim length (0 if the clip isn't cached) plus the
     * storyboard's extra length for that clip. For example, a trim of 3000 plus an extra 500
     * stores 3500. Without an engine service the stored duration is 0. It needs clipModel to be
     * set.
     */
    private final void updateClipLength() {
        SpeedController speedController = this.clipModel;
        EngineService engineService = getEngineService();
        int length = 0;
        if (engineService != null) {
            ClipEditCallback clipApi = getClipApi();
            if (clipApi != null) {
                ClipModel clip = ClipSpeedRanges.getClipCache(clipApi, this.clipModel.getClipIndex());
                if (clip != null) {
                    length = clip.getClipTrimLength();
                }
            }
            length += EffectUtils.getClipExtraLength(engineService.getStoryboard(), this.clipModel.getClipIndex());
        }
        speedController.setTotalDuration(length);
    }

    /**
     * on stage release
     */
    @Override
    protected void onStageRelease() {
        getMNormalSpeedBoard().release();
        getMCurveSpeedBoard().release();
        if (currentMode == 11) {
            getMCurveSpeedBoard().hideBoard(true);
        } else {
            RelativeLayout boardContainer;
            BoardService boardService = getBoardService();
            if (boardService != null && (boardContainer = boardService.getBoardContainer()) != null) {
                boardContainer.removeView(getMCurveSpeedBoard());
            }
        }
        RelativeLayout boardContainer;
        BoardService boardService = getBoardService();
        if (boardService != null && (boardContainer = boardService.getBoardContainer()) != null) {
            boardContainer.removeView(getMNormalSpeedBoard());
        }
        ClipEditCallback clipApi = getClipApi();
        if (clipApi != null) {
            clipApi.removeObserver(clipApiListener);
        }
        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            playerService.removePlayerListener(this.playerListener3);
        }
    }

    /**
     * Forwards action code 13 to the controller; does nothing without a controller.
     */
    public void onActionRequested() {
        SpeedController speedController = this.clipModel;
        if (speedController != null) {
            speedController.handleAction(13);
        }
    }

    @Override
    public void delete() {
        super.delete();
        SpeedController speedController = this.clipModel;
        if (speedController != null) {
            speedController.handleAction(1);
        }
    }

    @Override
    public boolean onTrimRange(ClipBean clipBean, long min, long max) {
        EditorTracker.trackKeyframeMove("normal", "clip");
        SpeedController speedController = this.clipModel;
        if (speedController != null) {
            return speedController.addKeyFrame(clipBean, min, max);
        }
        return false;
    }

    @Override
    public boolean onBackPressed(boolean backPress) {
        return currentMode == 11 ? getMCurveSpeedBoard().closeEditBoardIfVisible() : super.onBackPressed(backPress);
    }

    @Override
    public void onPlayheadChanged(long playhead, boolean dragByUser) {
        super.onPlayheadChanged(playhead, dragByUser);
        SpeedController speedController = this.clipModel;
        if (speedController != null) {
            speedController.refreshKeyFrameState(true, false);
        }
    }

    /**
     * Each getter below reads a lazy field, so the first call runs its factory; for the two
     * panels, that first call also attaches the view to the board container.
     */
    private final SpeedCurvePanel getMCurveSpeedBoard() {
        return (SpeedCurvePanel) curveSpeedBoard.getValue();
    }

    private final SpeedNormalPanel getMNormalSpeedBoard() {
        return (SpeedNormalPanel) normalSpeedBoard.getValue();
    }

    /**
     * Public accessor for the tool configs; initObserver indexes into it by adapter position.
     */
    public List<StageItemConfig> getMToolList() {
        return (List<StageItemConfig>) toolList.getValue();
    }

    private final CommonToolAdapter getMToolAdapter() {
        return (CommonToolAdapter) toolAdapter.getValue();
    }

    private final RecyclerView getMToolRv() {
        return (RecyclerView) toolRecyclerView.getValue();
    }
}
