/*
 * Provides the base for collage effect editing stages, tying a shared key frame button board and
 * the player overlay to the effect that effectHandler currently holds. initView runs the subclass
 * view setup, obtains or builds the board, may show its buttons, and registers engineListener with
 * the storyboard helper; release reverses these steps. Engine edits reach handleEngineEvent
 * through EngineEventListener, which reapplies key frames and the affected effect's scale/rotate
 * state and then calls the subclass hooks. The board is cached in the stage service, so later
 * stages reuse the same button instead of adding another layout.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFramePanelController;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.KeyframeAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskStageView;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameButton;
import com.dordeno.vivacut.editor.stage.effect.keyframe.KeyFrameHost;
import com.dordeno.vivacut.editor.stage.factory.StageModeChecks;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.command.PairSwapCommand;
import com.dordeno.jallarix.sdk.editor.command.RemoveEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.StateEffect;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

import jallarix.engine.clip.QKeyFrameMaskData;

/**
 * 拼贴效果编辑界面的父类。
 */
public abstract class CollageEffectStage<E extends CollageEffectBase> extends BaseEffectStage {

    protected PlayerFakeView playerFakeView;
    protected EffectKeyFrameButton keyFrameBoard;
    protected RelativeLayout boardLayout;

    /**
     * Read again on every call by the anonymous KeyFrameHost, while the EffectKeyFrameButton
     * constructor receives whatever value it holds when initKeyFrameBoard runs.
     */
    public E effectHandler;
    private boolean enabled = true;

    public CollageEffectStage(FragmentActivity activity, EditStage editStage) {
        super(activity, editStage);
    }

    /**
     * 视图初始化
     */
    protected abstract void initCollageViews();

    /**
     * 进入编辑状态
     */
    @Override
    public final void initView() {
        // Runs before initKeyFrameBoard so that anything the subclass assigns here is in place
        // when effectHandler is handed to a new button.
        initCollageViews();
        initKeyFrameBoard();
        // The layout is made visible only when setKeyFrameToolsVisible(true) returns true, which
        // happens only when the runtime class is exactly MaskStageView; other stages may get the
        // SHOW button state instead.
        if (keyFrameBoard != null && keyFrameBoard.getButtonLayout() != null && setKeyFrameToolsVisible(true)) {
            keyFrameBoard.getButtonLayout().setVisibility(View.VISIBLE);
        }
        if (engineListener != null && getEngineService() != null && getEngineService().getStoryboardHelper() != null) {
            getEngineService().getStoryboardHelper().addListener(engineListener);
        }
        // Called last, after the board exists and the listener is registered.
        onEntered();
    }

    @Override
    public final void release() {
        // The listener is removed only after onReleased, so engine events can still reach
        // handleEngineEvent while the subclass tears down.
        super.release();
        if (keyFrameBoard != null && keyFrameBoard.getButtonLayout() != null && setKeyFrameToolsVisible(false)) {
            keyFrameBoard.getButtonLayout().setVisibility(View.GONE);
        }
        onReleased();
        if (engineListener != null && getEngineService() != null && getEngineService().getStoryboardHelper() != null) {
            getEngineService().getStoryboardHelper().removeListener(engineListener);
        }
    }

    protected void onEntered() {
    }

    protected abstract void onReleased();

    @Override
    public void onRangeChanged(Long curTime, Long lastKeyFrame, KeyFrameType curType) {
        super.onRangeChanged(curTime, lastKeyFrame, curType);
        if (keyFrameBoard != null) {
            // A null lastKeyFrame gives the board false and null, which marks the current time as
            // having no key frame.
            keyFrameBoard.setHasKeyFrame(lastKeyFrame != null, lastKeyFrame);
        }
    }

    @Override
    public boolean onClipDrag(TrackItemBean trackItemBean, long srcDuration, long destDuration, KeyFrameType keyFrameType) {
        // Group id 20 is tracked under the "overlay" label and every other group under "sticker";
        // the drag itself is delegated and its result returned unchanged.
        boolean isOverlayEffect = effectHandler.getGroupId() == 20;
        String label = isOverlayEffect ? "overlay" : "sticker";
        EditorTracker.trackKeyframeMove(KeyFramePanelController.getModeName(keyFrameType), label);
        return effectHandler.applyKeyFrameDrag(trackItemBean, srcDuration, destDuration, keyFrameType);
    }

    @Override
    public final RangeAdjust adjustItemBean(TrackItemBean trackItemBean, RangeAdjust captureRange, int rangeCapture, ActionState actionState, Alignment alignment) {
        return effectHandler.onTimelineDragEnd(trackItemBean, captureRange, rangeCapture, actionState, alignment);
    }

    /**
     * A single instance is kept so that the same listener object added in initView is the one
     * removed in release.
     */
    private EditEventListener engineListener = new EngineEventListener(this);

    /**
     * Dispatches by command type: a pair swap rebinds the current model and reapplies its key
     * frames, a StateEffect with state 2 reapplies the clip's view state, and a removal uses the
     * effect data carried by the command.
     */
    final void handleEngineEvent(EditOperation action) {
        if (action instanceof PairSwapCommand) {
            if (effectHandler != null) {
                bindEffectData(effectHandler.getCurrentEffectModel());
                // Visibility is switched off and back on so that the effect is shown again after
                // the model is rebound.
                effectHandler.updateEffectVisibility(false);
                effectHandler.updateEffectVisibility(true);
            }
            if (keyFrameBoard != null) {
                if (effectHandler != null && effectHandler.getCurrentEffectModel() != null) {
                    // Uses the strict contains check, so the board is disabled whenever the
                    // playhead lies outside the current effect's range.
                    keyFrameBoard.setEnabled(isPlayheadInEffectRange());
                }
            }
            final PairSwapCommand swapCommand = (PairSwapCommand) action;
            if (swapCommand.getPairKeyFrameCollection() != null) {
                applyKeyFrameCollection(
                        swapCommand.getUniqueId(),
                        swapCommand.getPairKeyFrameCollection(),
                        swapCommand.getIndex(),
                        swapCommand.getGroupId());
            }
        } else if (action instanceof PairSwapCommand) {
            if (action.operationType == EngineWorker.OperationType.normal && !(getStageService().getLastStageView() instanceof KeyframeAnimatorStageView)) {
                PairSwapCommand updateCommand = (PairSwapCommand) action;
                applyKeyFrames(updateCommand.getUniqueId(), updateCommand.getKeyFrameCollection());
                onKeyFrameChanged();
            } else {
                final PairSwapCommand updateCommand = (PairSwapCommand) action;
                applyKeyFrameCollection(
                        updateCommand.getUniqueId(),
                        updateCommand.getKeyFrameCollection(),
                        updateCommand.getIndex(),
                        updateCommand.getGroupId());
            }
        } else if (action instanceof PairSwapCommand) {
            final PairSwapCommand keyFrameAdd = (PairSwapCommand) action;
            applyKeyFrameCollection(
                    keyFrameAdd.getUniqueId(),
                    keyFrameAdd.getKeyFrameCollection(),
                    keyFrameAdd.getIndex(),
                    keyFrameAdd.getGroupId());
        } else if (action instanceof StateEffect) {
            final StateEffect stateEffect = (StateEffect) action;
            // Any other state value is ignored.
            if (stateEffect.getState() == 2) {
                int index = stateEffect.getIndex();
                // The index is checked against the clip list of the command's own group before
                // get, so an out-of-range index skips the update silently.
                if (getEngineService() != null && getEngineService().getStoryboardHelper() != null
                        && index >= 0 && index < getEngineService().getStoryboardHelper().getClipsAt(stateEffect.getGroupId()).size()) {
                    EffectDataModel effectData = getEngineService().getStoryboardHelper().getClipsAt(stateEffect.getGroupId()).get(index);
                    // While the last stage view is a MaskStageView the overlay keeps its own
                    // scale/rotate state.
                    if (effectData != null && !isCollageStageActive()) {
                        applyViewState(effectData.getScaleRotateState());
                    }
                }
            }
        } else if (action instanceof RemoveEffectCommand) {
            final RemoveEffectCommand removeCommand = (RemoveEffectCommand) action;
            final int index = removeCommand.getIndex();
            if (getEngineService() != null && getEngineService().getStoryboardHelper() != null) {
                // the removed effect (after its removal the list no longer holds it: the last one removed left it empty)
                EffectDataModel effectData = removeCommand.getEffectInfo();
                if (effectData != null) {
                    if (!isCollageStageActive()) {
                        applyViewState(effectData.getScaleRotateState());
                    }
                    // The subclass hook runs even when the view state was not reapplied.
                    onKeyFrameRemoved(effectData);
                }
            }
        }
    }

    /**
     * Key frames are applied whatever the index; the clip's view state and onKeyFrameChanged
     * follow only for an index inside the group's clip list, so with three clips an index of 3
     * applies key frames but fires no hook.
     */
    private void applyKeyFrameCollection(String uniqueId, EffectKeyFrameCollection keyFrameCollection, int keyIndex, int groupId) {
        applyKeyFrames(uniqueId, keyFrameCollection);
        if (keyIndex >= 0 && keyIndex < getEngineService().getStoryboardHelper().getClipsAt(groupId).size()) {
            EffectDataModel effectData = getEngineService().getStoryboardHelper().getClipsAt(groupId).get(keyIndex);
            if (effectData != null && !isCollageStageActive()) {
                applyViewState(effectData.getScaleRotateState());
            }
            onKeyFrameChanged();
        }
    }

    /**
     * True only while the last stage view is a MaskStageView; callers then skip reapplying the
     * scale/rotate state.
     */
    private boolean isCollageStageActive() {
        return getStageService().getLastStageView() instanceof MaskStageView;
    }

    protected void onKeyFrameChanged() {
    }

    protected void onKeyFrameRemoved(EffectDataModel effectDataModel) {
    }

    /**
     * False when there is no handler, current model or range. Uses containsInclusive, while
     * isPlayheadInEffectRange uses contains.
     */
    protected final boolean isPlayheadInRange() {
        return effectHandler != null && effectHandler.getCurrentEffectModel() != null
                && effectHandler.getCurrentEffectModel().getRange() != null
                && effectHandler.getCurrentEffectModel().getRange().containsInclusive(getPlayerService().getPlayerCurrentTime());
    }

    @Override
    public void onStageHide() {
        // Each hide sets the key frame state to hidden, so consecutive calls leave it hidden.
        if (keyFrameBoard != null) {
            keyFrameBoard.setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.HIDE);
        }
    }

    private void initKeyFrameBoard() {
        // Reuses the button already stored in the stage service if there is one.
        keyFrameBoard = getStageService().getEffectStageView();
        if (keyFrameBoard == null) {
            // Each host method reads the stage state when it is called, not when the button is
            // built.
            keyFrameBoard = new EffectKeyFrameButton(effectHandler, new KeyFrameHost() {
                @Override
                public EffectDataModel getCurEffectDataModel() {
                    return effectHandler.getCurrentEffectModel();
                }

                @Override
                public boolean isKeyFrameEnabled() {
                    // Key frames count as enabled only while the last stage view is a
                    // MaskStageView.
                    return getStageService().getLastStageView() instanceof MaskStageView;
                }

                @Override
                public ScaleRotateViewState getScaleRotateState() {
                    // Null when there is no fake view or it has no scale/rotate view.
                    return playerFakeView != null && playerFakeView.getScaleRotateView() != null ? playerFakeView.getScaleRotateView().getScaleViewState() : null;
                }

                @Override
                public int getCurTime() {
                    return getPlayerService().getPlayerCurrentTime();
                }

                @Override
                public void refreshKeyFrames() {
                    // The hover height is given in dp and converted to pixels for the current
                    // screen.
                    getHoverService().setHoverMode(DensityUtils.dipToPx(230.0f));
                }

                @Override
                public PlayerFakeView getPlayerView() {
                    return playerFakeView;
                }

                @Override
                public BoardService getBoardService() {
                    return CollageEffectStage.this.getBoardService();
                }

                @Override
                public QKeyFrameMaskData.Value getMaskKeyFrameValue(boolean first, boolean keepMaskRotation) {
                    // The first value starts from the effect's own mask data and, when
                    // keepMaskRotation is set and a value exists at the current time, takes only
                    // the rotation from that time.
                    if (first) {
                        QKeyFrameMaskData.Value value = CollageMaskUtils.extractKeyFrameValue(effectHandler.getCurrentEffect());
                        QKeyFrameMaskData.Value temp = effectHandler.getMaskValueAtTime(getCurTime());
                        if (temp != null && keepMaskRotation) {
                            value.rotation = temp.rotation;
                        }
                        return value;
                    }
                    // Later values prefer the mask value at the current time and fall back to the
                    // effect's own mask data when none exists there.
                    QKeyFrameMaskData.Value value = effectHandler.getMaskValueAtTime(getCurTime());
                    return value == null ? CollageMaskUtils.extractKeyFrameValue(effectHandler.getCurrentEffect()) : value;
                }

                @Override
                public void trackKeyFrameEvent(String x, String y) {
                    onBoardAction(x, y);
                    // Clears the scale/rotate view only after the subclass has handled the
                    // "remove" action.
                    if (x.equals("remove")) {
                        playerFakeView.clearScaleRotateView();
                    }
                }
            });
            // The layout is built with the application context and is added only when a board
            // container exists.
            boardLayout = keyFrameBoard.createButton(AppHolder.getApplication());
            if (getBoardService() != null && getBoardService().getBoardContainer() != null) {
                getBoardService().getBoardContainer().addView(boardLayout);
            }
            // Storing the button makes the next stage's initKeyFrameBoard take the reuse branch.
            getStageService().setEffectStage(keyFrameBoard);
        } else {
            boardLayout = keyFrameBoard.getButtonLayout();
        }
        // Runs in both branches so that a reused button reflects this stage's effect and the
        // current playhead.
        keyFrameBoard.setEnabled(isPlayheadInEffectRange());
    }

    protected final boolean isPlayheadInEffectRange() {
        // Returns false when the handler, the current model, its range or the player service is
        // missing.
        if (effectHandler != null
                && effectHandler.getCurrentEffectModel() != null
                && effectHandler.getCurrentEffectModel().getRange() != null) {
            VeRange range = effectHandler.getCurrentEffectModel().getRange();
            PlayerService playerService = getPlayerService();
            if (playerService != null) {
                return range.contains(playerService.getPlayerCurrentTime());
            }
        }
        return false;
    }

    protected abstract void bindEffectData(EffectDataModel model);

    /**
     * The state is pushed to the overlay only while its scale/rotate view is visible; the board's
     * scale view is refreshed for the current time regardless.
     */
    protected void updateViewState(ScaleRotateViewState scaleRotateViewState) {
        if (playerFakeView != null && playerFakeView.getScaleRotateView() != null && playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
            playerFakeView.applyScaleViewState(scaleRotateViewState);
        }
        if (null != keyFrameBoard) {
            keyFrameBoard.updateScaleView(getPlayerService().getPlayerCurrentTime());
        }
    }

    protected void applyViewState(ScaleRotateViewState viewState) {
        // Unlike updateViewState, this gate uses the playhead range instead of the view's
        // visibility.
        if (playerFakeView != null && isPlayheadInEffectRange()) {
            playerFakeView.applyScaleViewState(viewState);
        }
        if (null != keyFrameBoard) {
            int curTime = getPlayerService().getPlayerCurrentTime();
            keyFrameBoard.updateScaleView(curTime);
        }
    }

    protected void onBoardAction(String x, String y) {
    }

    /**
     * The return value tells initView and release whether they should toggle the button layout;
     * disabling a stage that is not exactly a MaskStageView changes nothing and returns false.
     */
    protected boolean setKeyFrameToolsVisible(boolean enable) {
        // Compares classes exactly, so a subclass of MaskStageView goes to the other branch.
        if (getClass() == MaskStageView.class) {
            if (keyFrameBoard != null && enable) {
                keyFrameBoard.setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.HIDE);
            }
            return true;
        } else if (enable && StageModeChecks.isNotMultiAddCollage(stage)) {
            keyFrameBoard.setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.SHOW);
        }
        return false;
    }

    protected int getOverlayDegree() {
        return 100;
    }
}
