/*
 * Connects a music editing stage to the editing engine. initView builds a MusicEffectController
 * for the key-frame clip index and registers a MusicEngineListener, which forwards every engine
 * edit to handleEngineEvent; release removes that listener and then calls the subclass's
 * onRelease. handleEngineEvent drops operations whose effect model is missing or belongs to
 * another group. It then keeps the controller's selected index and fade flags in step with the
 * engine and calls protected hooks that subclasses override. The controller field stays null until
 * initView runs, so the methods that read it expect initView to have been called first.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.EditorFrameworkUtils;
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectStage;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.AdjustPositionCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectAddCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.editor.command.EffectUpdateCommand;
import com.dordeno.jallarix.sdk.editor.command.EnableEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.KeyPointEffect;
import com.dordeno.jallarix.sdk.editor.command.PlayerEvent;
import com.dordeno.jallarix.sdk.editor.command.RemoveEffectCommand;

import java.util.ArrayList;

public abstract class BaseMusicStage extends BaseEffectStage implements MusicEngineHost, MusicStageView {

    /**
     * Created in initView and shared with subclasses; holds the selected effect index, the volume
     * and the fade flags that this stage reads and writes.
     */
    public MusicEffectController musicController;
    /**
     * Created once in the constructor so that release removes the same instance that initView
     * added.
     */
    private EditEventListener engineListener;

    public BaseMusicStage(FragmentActivity activity, EditStage editStage) {
        super(activity, editStage);
        engineListener = new MusicEngineListener(this);
    }

    // Dispatches engine operations that touch effects of this stage's group
    final void handleEngineEvent(EditOperation operation) {
        // Operations that are not EffectOperation are ignored; effect operations carry the model
        // used for the group filter below.
        if (operation instanceof EffectOperation) {
            EffectOperation effectOperation = (EffectOperation) operation;
            EffectDataModel effectDataModel = effectOperation.getEffectInfo();
            // Effects from other groups return here, so every branch below sees only the
            // controller's group, which is 1.
            if (effectDataModel == null || effectDataModel.groupId != musicController.getGroupId()) {
                return;
            }
            if (operation instanceof AdjustPositionCommand) {
                onTrimEvent((AdjustPositionCommand) operation);
            } else if (operation instanceof EffectUpdateCommand) {
                onClipUpdated((EffectUpdateCommand) operation);
                // A successful update closes this stage by popping the top stage; a failed update
                // leaves it open.
                if (operation.isSucceeded() && getStageService() != null) {
                    getStageService().popTopStage();
                }
            } else if (operation instanceof EnableEffectCommand) {
                EnableEffectCommand enableEffectCommand = (EnableEffectCommand) operation;
                if (enableEffectCommand.isSucceeded()) {
                    // The stretch flag picks which fade the command toggled: true writes
                    // fadeInEnabled and false writes fadeOutEnabled. The flag is written only on
                    // success; on failure a toast is shown and the cached value is kept.
                    if (enableEffectCommand.isStretch()) {
                        musicController.fadeInEnabled = enableEffectCommand.isEnable();
                    } else {
                        musicController.fadeOutEnabled = enableEffectCommand.isEnable();
                    }
                } else {
                    ToastUtils.showResToast(getContext(), R.string.ve_freeze_reason_title, Toast.LENGTH_SHORT);
                }
                // Normal operations reach onFadeUpdated and every other operation type, such as
                // undo, reaches onFadePending; the two tests are exclusive, so exactly one hook
                // runs per command.
                if (operation.operationType == EngineWorker.OperationType.normal) {
                    onFadeUpdated(enableEffectCommand.isStretch(), enableEffectCommand.isEnable());
                }
                if (operation.operationType != EngineWorker.OperationType.normal) {
                    onFadePending(enableEffectCommand.isStretch(), enableEffectCommand.isEnable());
                }
            } else if (operation instanceof PlayerEvent) {
                onTrackEvent((PlayerEvent) operation);
            } else if (operation instanceof KeyPointEffect) {
                KeyPointEffect listCommand = (KeyPointEffect) operation;
                onEffectListChanged(effectDataModel, listCommand.getIds());
            } else if (operation instanceof RemoveEffectCommand) {
                RemoveEffectCommand removeEffectCommand = (RemoveEffectCommand) operation;
                // Selects the index the remove command reports, which makes the controller reload
                // volume and fades from the model now at that index, or reset them to defaults if
                // there is none.
                musicController.setEffectIndex(removeEffectCommand.getIndex());
                // On undo, the restored model takes the related ids of the command's snapshot
                // before subclasses see the list.
                if (removeEffectCommand.operationType == EngineWorker.OperationType.undo) {
                    //restore relation ids
                    ArrayList<Long> ids = ((RemoveEffectCommand) effectOperation).getEffectInfo().relatedIds;
                    // A null or empty snapshot list leaves the model's current related ids in
                    // place, and the hook still receives them.
                    if (ids != null && !ids.isEmpty()) {
                        effectDataModel.relatedIds = ids;
                    }
                    onEffectListChanged(effectDataModel, effectDataModel.relatedIds);
                }

            } else if (operation instanceof EffectAddCommand
                    && getEngineService() != null
                    && getEngineService().getStoryboardHelper() != null) {
                // After an add, the last clip of group 1 becomes selected; Math.max keeps the
                // index at 0 for an empty list, so three clips give index 2 and none give 0.
                musicController.setEffectIndex(
                        Math.max(getEngineService().getStoryboardHelper().getClipsAt(1).size() - 1, 0));
            }
        }
    }

    @Override
    public final void initView() {
        // Without a key-frame base the controller starts with index -1.
        musicController = new MusicEffectController(getEngineService().getStoryboardHelper(), this, keyFrameBase != null ? keyFrameBase.getClipIndex() : -1);
        initMusicController();
        // The listener is added only after the controller exists, because handleEngineEvent reads
        // the controller's group id.
        getEngineService().getStoryboardHelper().addListener(engineListener);
    }

    /**
     * Hook for successful or failed updates; the default only refreshes the hover, and the stage
     * pop happens in handleEngineEvent afterwards.
     */
    protected void onClipUpdated(EffectUpdateCommand operation) {
        refreshHover();
    }

    private void refreshHover() {
        // Clears the hover selection only when isMusicProLocked returns true; otherwise the hover
        // is left unchanged.
        if (EditorFrameworkUtils.isMusicProLocked()) {
            getHoverService().clearHoverSelection();
        }
    }

    @Override
    public RangeAdjust adjustItemBean(TrackItemBean trackItemBean, RangeAdjust rangeAdjust, int i, ActionState actionState, Alignment alignment) {
        // Timeline drags are passed unchanged to the controller, whose returned range is what the
        // timeline applies.
        return musicController.onTimelineDragDirect(trackItemBean, rangeAdjust, i, actionState, alignment);
    }

    @Override
    public final void adjustRange(int start, int end) {
        // The controller writes the new position and length to the engine, or pops the stage if no
        // effect is selected.
        musicController.applyRange(start, end);
    }

    @Override
    public void refreshEmptyState() {
        // Pops this stage once the controller has no current effect model, for example after the
        // selected clip was removed; before initView the null controller makes this a no-op.
        if (musicController != null
                && musicController.getCurrentEffectModel() == null
                && getStageService() != null) {
            getStageService().popTopStage();
        }
    }

    @Override
    public final int getVolume() {
        return musicController.volume;
    }

    @Override
    public void setVolume(int vol) {

    }

    @Override
    public final void release() {
        // The null checks let release run even if the engine service or its helper is gone;
        // onRelease runs in every case.
        if (getEngineService() != null && getEngineService().getStoryboardHelper() != null) {
            getEngineService().getStoryboardHelper().removeListener(engineListener);
        }
        onRelease();
    }

    protected abstract void onRelease();

    @Override
    public void onMusicAction() {

    }

    protected abstract void initMusicController();


    /**
     * Called with the effect's model and ids from key-point commands and from undone removals; the
     * default does nothing.
     */
    protected void onEffectListChanged(EffectDataModel effectDataModel, ArrayList<Long> relatedIds) {

    }

    protected void onTrackEvent(PlayerEvent operation) {

    }

    /**
     * Called for every position adjustment in this group; the default does nothing.
     */
    protected void onTrimEvent(AdjustPositionCommand operation) {
    }

    @Override
    public boolean isBoardShowing() {
        // A missing board service counts as a hidden board.
        return getBoardService() == null ? false : getBoardService().isBoardShown();
    }

    /**
     * Called after a normal fade command, with the cached flag already updated on success.
     */
    protected void onFadeUpdated(boolean stretch, boolean enable) {

    }

    /**
     * Called for fade commands of any non-normal operation type, such as undo.
     */
    protected void onFadePending(boolean stretch, boolean enable) {

    }

}
