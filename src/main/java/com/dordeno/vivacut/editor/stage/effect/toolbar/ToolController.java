/*
 * Connects the toolbar stage to the effect editor for one effect group. The constructor registers
 * a listener on the editor. Edit events then update the current effect index, pop the stage, or
 * push mute and volume back to the view, so release must be called to unregister it. The apply
 * methods turn toolbar actions into editor calls on the effect at the current index.
 */
package com.dordeno.vivacut.editor.stage.effect.toolbar;

import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;
import com.dordeno.vivacut.editor.stage.effect.record.RecordEventTracker;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectAddCommand;
import com.dordeno.jallarix.sdk.editor.command.RemoveEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.MuteEffect;
import com.dordeno.jallarix.sdk.editor.command.RevertPositionCommand;

import java.util.List;

public final class ToolController extends EffectStageBase<StageView> {
    /**
     * Runs for each edit operation the editor reports. Only the four command types below are
     * handled and all others are ignored.
     */
    private final EditEventListener eventListener = new EditEventListener() {
        @Override
        public final void onEditEvent(EditOperation editOperation) {
            if (editOperation instanceof EffectAddCommand) {
                EffectEditor effectManager = ToolController.this.effectManager;
                List<EffectDataModel> clips = null;
                if (effectManager != null) {
                    clips = effectManager.getClipsAt(ToolController.this.getGroupId());
                }
                // Points at the newest effect of group 11. With three clips the index becomes 2,
                // with no editor or no list it becomes 0, and an empty list gives -1.
                ToolController.this.effectIndex = clips != null ? clips.size() - 1 : 0;
            } else if (editOperation instanceof RemoveEffectCommand) {
                StageService stageService = ToolController.this.getView().getStageService();
                if (stageService != null) {
                    // A removed effect leaves nothing to edit here, so the top stage is popped
                    // when a stage service exists.
                    stageService.popTopStage();
                }
            } else if (editOperation instanceof MuteEffect) {
                // Operations of the normal type do not refresh the view here. Other types push the
                // command's mute flag to it.
                if (editOperation.operationType != EngineWorker.OperationType.normal) {
                    ToolController.this.getView().setMuted(((MuteEffect) editOperation).isMute());
                }
            } else if (editOperation instanceof RevertPositionCommand) {
                if (editOperation.operationType != EngineWorker.OperationType.normal) {
                    ToolController.this.getView().setVolume(((RevertPositionCommand) editOperation).getValue());
                }
                // Stored whatever the operation type, so the next applyVolume passes it as the
                // previous value.
                volume = ((RevertPositionCommand) editOperation).getValue();
            }
        }
    };

    /**
     * Last value seen from a RevertPositionCommand, starting at 100 before any such event.
     */
    private int volume = 100;

    @Override
    public int getGroupId() {
        return 11;
    }

    @Override
    public int getCurEditEffectIndex() {
        return effectIndex;
    }

    public ToolController(int index, EffectEditor mEffectAPI, StageView stageView) {
        super(mEffectAPI, stageView, index);
        if (this.effectManager != null) {
            this.effectManager.addListener(this.eventListener);
        }
    }

    public final void applyVolume(int v) {
        RecordEventTracker.INSTANCE.reportVolumeChange(v);
        // Sends the new value together with the stored previous one. A move to 60 with nothing
        // recorded yet calls updateEffectVolume(index, 60, 100).
        updateEffectVolume(getCurEditEffectIndex(), v, this.volume);
    }

    public final void applyMute(boolean mute) {
        setEffectEnabled(mute);
    }

    public final void applySplit(int currentTime) {
        splitEffectAtPosition(getCurEditEffectIndex(), currentTime);
    }

    public final void release() {
        if (this.effectManager != null) {
            this.effectManager.removeListener(this.eventListener);
        }
    }
}
