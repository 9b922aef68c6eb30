/*
 * Serves as the base for subtitle editing stages and keeps the key-frame button, the player's
 * scale/rotate overlay and the current subtitle effect in step with engine edits. initView builds
 * the subclass views, gets or creates the key-frame button, sets its visibility, registers a
 * storyboard listener and then calls onEnterFinished. release reverses these steps. Storyboard
 * operations reach onEngineEvent through SubtitleEngineListener, which reapplies key frames and
 * scale/rotate state according to the command type. onClipDrag, adjustItemBean and the key-frame
 * host use effectStage without a null check, so it must be assigned before they run.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.stage;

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
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.keyframe.AnimatorEventTracker;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFramePanelController;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectStage;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameButton;
import com.dordeno.vivacut.editor.stage.effect.keyframe.KeyFrameHost;
import com.dordeno.vivacut.editor.stage.effect.subtitle.mask.MaskConverter;
import com.dordeno.vivacut.editor.stage.effect.subtitle.mask.SubtitleMaskStage;
import com.dordeno.vivacut.editor.stage.effect.subtitle.ui.SubtitleStageView;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.command.KeyFrameChangeCommand;
import com.dordeno.jallarix.sdk.editor.command.KeyFrameSetCommand;
import com.dordeno.jallarix.sdk.editor.command.PairSwapCommand;
import com.dordeno.jallarix.sdk.editor.command.StateEffect;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

import jallarix.engine.clip.QKeyFrameMaskData;

/**
 * @Des 字幕特效基类
 */
public abstract class BaseSubtitleStage<E extends SubtitleEffectStage> extends BaseEffectStage {

    /**
     * Editing helper for the current subtitle effect. Subclasses assign it.
     */
    public E effectStage;
    /**
     * Added to the storyboard helper in initView and removed in release. It forwards each edit
     * operation to onEngineEvent.
     */
    private EditEventListener engineListener = new SubtitleEngineListener(this);
    /**
     * Holds either the layout returned by createButton or the layout of an existing button taken
     * from the stage service.
     */
    protected RelativeLayout keyFrameContainer;
    /**
     * May be shared between stages through the stage service, so an existing button is looked up
     * before a new one is made.
     */
    protected EffectKeyFrameButton keyFrameView;
    /**
     * Scale/rotate overlay on the player, assigned by subclasses. Every use checks it for null
     * first, except trackKeyFrameEvent.
     */
    protected PlayerFakeView playerFakeView;

    private boolean keepKeyFrameVisible = true;


    public BaseSubtitleStage(FragmentActivity activity, EditStage editStage) {
        super(activity, editStage);
    }

    protected abstract void onCurEffectChanged(EffectDataModel curEffectDataModel);

    protected abstract void releaseSubtitleViews();

    protected abstract void initSubtitleViews();

    protected void onEnterFinished() {
        //do nothing
    }

    protected void onKeyFrameViewReady() {
        //do nothing
    }

    @Override
    public void initView() {
        initSubtitleViews();
        initKeyFrameView();
        if (keyFrameView != null && keyFrameView.getButtonLayout() != null) {
            // updateKeyFrameVisibility sets the button state as a side effect. It returns true
            // only for an exact SubtitleMaskStage, so only that stage forces the layout visible
            // here; other stages leave the visibility as it was.
            if (updateKeyFrameVisibility(true)) {
                keyFrameView.getButtonLayout().setVisibility(View.VISIBLE);
            }
        }
        // The listener is registered only after keyFrameView is assigned, so engine events from
        // then on find the button in place.
        if (engineListener != null && getEngineService() != null && getEngineService().getStoryboardHelper() != null) {
            getEngineService().getStoryboardHelper().addListener(engineListener);
        }
        onEnterFinished();
    }

    @Override
    public boolean onClipDrag(TrackItemBean trackItemBean, long startTime, long endTime, KeyFrameType keyFrameType) {
        // Logs the move with the mode name of the dragged key-frame type. effectStage then applies
        // the new start and end, and its result is returned unchanged.
        EditorTracker.trackKeyframeMove(KeyFramePanelController.getModeName(keyFrameType), "text");
        return effectStage.applyKeyFrameDrag(trackItemBean, startTime, endTime, keyFrameType);
    }

    @Override
    public void release() {
        super.release();
        if (keyFrameView != null && keyFrameView.getButtonLayout() != null) {
            // Mirrors initView. Only an exact SubtitleMaskStage gets true back here, so only that
            // stage hides the shared button layout on exit.
            if (updateKeyFrameVisibility(false)) {
                keyFrameView.getButtonLayout().setVisibility(View.GONE);
            }
        }
        releaseSubtitleViews();
        // The listener is removed after the subclass views are released, so engine events during
        // releaseSubtitleViews can still reach onEngineEvent.
        if (engineListener != null && getEngineService() != null && getEngineService().getStoryboardHelper() != null) {
            getEngineService().getStoryboardHelper().removeListener(engineListener);
        }
    }

    /**
     * Hook that runs after key frames from an engine command are applied. It is called from the
     * normal KeyFrameChangeCommand path and from applyKeyFrameCollection when the index is in
     * range.
     */
    protected void onKeyFrameUpdated2() {
        //do nothing
    }

    @Override
    public final void onRangeChanged(Long begin, Long end, KeyFrameType keyFrameType) {
        super.onRangeChanged(begin, end, keyFrameType);
        if (keyFrameView != null) {
            // A non-null end marks the button as having a key frame and passes end along. A null
            // end marks it as having none.
            keyFrameView.setHasKeyFrame(end != null, end);
        }
    }

    /**
     * Called by SubtitleEngineListener for each storyboard edit. The branch depends on the command
     * type, and any other type is ignored.
     */
    final void onEngineEvent(EditOperation editOperation) {
        // A pair swap can change which effect is current. The effect is reported again, and the
        // button is enabled only when the playhead lies inside the effect's range.
        if (editOperation instanceof PairSwapCommand) {
            if (effectStage != null) {
                onCurEffectChanged(effectStage.getCurEffectDataModel());
            }
            if (keyFrameView != null && effectStage != null && effectStage.getCurEffectDataModel() != null) {
                keyFrameView.setEnabled(isPlayheadInEffect());
            }
            PairSwapCommand pairSwapCommand = (PairSwapCommand) editOperation;
            if (pairSwapCommand.getKeyFrameCollection() != null) {
                applyKeyFrameCollection(pairSwapCommand.getUniqueId(), pairSwapCommand.getKeyFrameCollection(), pairSwapCommand.getIndex(), pairSwapCommand.getGroupId());
            }
        } else if (editOperation instanceof KeyFrameChangeCommand) {
            if (effectStage != null) {
                // A normal change made while the top stage view is not SubtitleStageView only
                // reapplies the key frames. Every other case goes through applyKeyFrameCollection,
                // which also reloads the stored scale/rotate state.
                if (editOperation.operationType == EngineWorker.OperationType.normal && !(getStageService().getLastStageView() instanceof SubtitleStageView)) {
                    KeyFrameChangeCommand keyFrameChangeCommand = (KeyFrameChangeCommand) editOperation;
                    applyKeyFrames(keyFrameChangeCommand.getUniqueId(), keyFrameChangeCommand.getKeyFrameCollection());
                    onKeyFrameUpdated2();
                } else {
                    KeyFrameChangeCommand keyFrameChangeCommand = (KeyFrameChangeCommand) editOperation;
                    applyKeyFrameCollection(keyFrameChangeCommand.getUniqueId(), keyFrameChangeCommand.getKeyFrameCollection(), keyFrameChangeCommand.getIndex(), keyFrameChangeCommand.getGroupId());
                }
            }
        } else if (editOperation instanceof KeyFrameSetCommand) {
            if (effectStage != null) {
                KeyFrameSetCommand keyFrameSetCommand = (KeyFrameSetCommand) editOperation;
                applyKeyFrameCollection(keyFrameSetCommand.getUniqueId(), keyFrameSetCommand.getKeyFrameCollection(), keyFrameSetCommand.getIndex(), keyFrameSetCommand.getGroupId());
            }
        } else if (editOperation instanceof StateEffect) {
            // Only non-normal operations with state 2 are handled. The index is bounds-checked
            // against the clips of the command's group before that clip's scale/rotate state is
            // applied.
            if (editOperation.operationType != EngineWorker.OperationType.normal) {
                StateEffect stateEffect = (StateEffect) editOperation;
                if (stateEffect.getState() == 2) {
                    int index = stateEffect.getIndex();
                    if (index >= 0 && index < getEngineService().getStoryboardHelper().getClipsAt(stateEffect.getGroupId()).size()) {
                        EffectDataModel effectDataModel = getEngineService().getStoryboardHelper().getClipsAt(stateEffect.getGroupId()).get(index);
                        applyScaleRotateIfInEffect(effectDataModel.getScaleRotateState());
                    }
                }
            }
        }
    }

    @Override
    public RangeAdjust adjustItemBean(TrackItemBean trackItemBean, RangeAdjust rangeAdjust, int duration, ActionState actionState, Alignment alignment) {
        // Timeline range adjustment is decided by effectStage, and its RangeAdjust is returned as
        // is.
        return effectStage.onTimelineDragEnd(trackItemBean, rangeAdjust, duration, actionState, alignment);
    }

    /**
     * True when the top stage view is a SubtitleMaskStage. applyKeyFrameCollection then skips
     * reapplying scale/rotate.
     */
    private boolean isLastStageAdvance() {
        return getStageService().getLastStageView() instanceof SubtitleMaskStage;
    }

    /**
     * Returns false when the current effect, its range or the player service is missing. Otherwise
     * it reports whether the effect range contains the player's current time.
     */
    protected final boolean isPlayheadInEffect() {
        if (effectStage != null && effectStage.getCurEffectDataModel() != null && effectStage.getCurEffectDataModel().getEffectRange() != null && getPlayerService() != null) {
            return effectStage.getCurEffectDataModel().getEffectRange().contains(getPlayerService().getPlayerCurrentTime());
        }
        return false;
    }

    /**
     * Reuses a button already held by the stage service and takes its layout as the container.
     * Otherwise it creates one, adds its layout to the board container and stores it in the stage
     * service so later stages find it.
     */
    private void initKeyFrameView() {
        EffectKeyFrameButton keyFrameButton = getStageService().getEffectStageView();
        keyFrameView = keyFrameButton;
        if (keyFrameButton == null) {
            // The button receives effectStage's value as it is at this moment. The host methods
            // below read the outer fields each time they are called.
            keyFrameContainer = (keyFrameView = new EffectKeyFrameButton(effectStage, new KeyFrameHost() {

                @Override
                public EffectDataModel getCurEffectDataModel() {
                    return effectStage.getCurEffectDataModel();
                }

                @Override
                public boolean isKeyFrameEnabled() {
                    // Key-frame actions are enabled only while the top stage view is a
                    // SubtitleMaskStage.
                    return getStageService().getLastStageView() instanceof SubtitleMaskStage;
                }

                @Override
                public ScaleRotateViewState getScaleRotateState() {
                    // Null when there is no overlay or no scale/rotate view.
                    if (playerFakeView != null && playerFakeView.getScaleRotateView() != null) {
                        return playerFakeView.getScaleRotateView().getScaleViewState();
                    }
                    return null;
                }

                @Override
                public int getCurTime() {
                    return getPlayerService().getPlayerCurrentTime();
                }

                @Override
                public void refreshKeyFrames() {
                    // 230 dp is converted to pixels for the screen density before being set as the
                    // hover mode.
                    getHoverService().setHoverMode(DensityUtils.dipToPx((float) 230));

                }

                @Override
                public PlayerFakeView getPlayerView() {
                    return playerFakeView;
                }

                @Override
                public BoardService getBoardService() {
                    return BaseSubtitleStage.this.getBoardService();
                }

                @Override
                public QKeyFrameMaskData.Value getMaskKeyFrameValue(boolean isAddFrame, boolean isKeepKeyFrame) {
                    // Adding a frame takes the effect's current mask value. Otherwise the mask
                    // value at the playhead is used, with the current mask as a fallback when none
                    // exists at that time.
                    if (isAddFrame) {
                        return MaskConverter.readKeyFrameValue(effectStage.getCurrentEffect());
                    }
                    QKeyFrameMaskData.Value kf = effectStage.getMaskValueAtTime(getCurTime());
                    return kf == null ? MaskConverter.readKeyFrameValue(effectStage.getCurrentEffect()) : kf;
                }

                @Override
                public void trackKeyFrameEvent(String eventName, String param) {
                    AnimatorEventTracker.trackKeyframeAdd(eventName, "text", param);
                    // A removal also clears the scale/rotate overlay, so playerFakeView must be
                    // set before this event arrives.
                    if (eventName.equals("remove"))
                        playerFakeView.clearScaleRotateView();
                }
            })).createButton(AppHolder.getApplication());
            getBoardService().getBoardContainer().addView(keyFrameContainer);
            getStageService().setEffectStage(keyFrameView);
        } else {
            keyFrameContainer = keyFrameButton.getButtonLayout();
        }
        // Enabled only while the playhead is inside the current effect. The subclass hook runs
        // once the button is ready.
        keyFrameView.setEnabled(isPlayheadInEffect());
        onKeyFrameViewReady();
    }

    /**
     * Applies the state to the overlay only while the scale/rotate view is visible. The button's
     * scale view is refreshed for the current time either way.
     */
    protected void applyScaleRotateState(ScaleRotateViewState scaleRotateViewState) {
        if (playerFakeView != null && playerFakeView.getScaleRotateView() != null && playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
            playerFakeView.applyScaleViewState(scaleRotateViewState);
        }
        if (keyFrameView != null) {
            keyFrameView.updateScaleView(getPlayerService().getPlayerCurrentTime());
        }
    }

    /**
     * Unlike applyScaleRotateState, visibility is ignored here; instead the playhead must be
     * inside the current effect. The button is refreshed in both cases.
     */
    protected void applyScaleRotateIfInEffect(ScaleRotateViewState scaleRotateViewState) {
        if (playerFakeView != null && isPlayheadInEffect()) {
            playerFakeView.applyScaleViewState(scaleRotateViewState);
        }
        if (keyFrameView != null) {
            keyFrameView.updateScaleView(getPlayerService().getPlayerCurrentTime());
        }
    }

    /**
     * Applies the key frames first. If the index is valid for the group's clips, it then reapplies
     * that clip's stored scale/rotate (unless the mask stage is on top) and calls
     * onKeyFrameUpdated2. An out-of-range index skips both, for example index 3 with three clips.
     */
    private void applyKeyFrameCollection(String uniqueId, EffectKeyFrameCollection keyFrameCollection, int index, int groupId) {
        applyKeyFrames(uniqueId, keyFrameCollection);
        if (index >= 0 && index < getEngineService().getStoryboardHelper().getClipsAt(groupId).size()) {
            EffectDataModel effectDataModel = getEngineService().getStoryboardHelper().getClipsAt(groupId).get(index);
            if (effectDataModel != null && !isLastStageAdvance()) {
                applyScaleRotateIfInEffect(effectDataModel.getScaleRotateState());
            }
            onKeyFrameUpdated2();
        }
    }

    /**
     * Sets the button state on enter and tells the caller whether to change the layout visibility.
     * Only the exact class SubtitleMaskStage returns true, since subclasses do not match
     * getClass(); it gets HIDE on enter. Other stages get SHOW on enter and nothing on exit. That
     * branch does not null-check keyFrameView, so callers check it first.
     */
    private boolean updateKeyFrameVisibility(boolean enter) {
        boolean keyFrameChanged = false;
        if (getClass() == SubtitleMaskStage.class) {
            if (keyFrameView != null && enter) {
                keyFrameView.setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.HIDE);
            }
            keyFrameChanged = true;
        } else if (enter) {
            keyFrameView.setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.SHOW);
        }
        return keyFrameChanged;
    }

    @Override
    public void onKeyFrameClick() {
        // Toggles the key frame through the button. Does nothing until keyFrameView is set.
        if (keyFrameView != null) {
            keyFrameView.toggleKeyFrame();
        }
    }
}
