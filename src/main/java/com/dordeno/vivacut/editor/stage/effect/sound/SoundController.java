/*
 * Keeps the sound stage's view in step with editor edits. The constructor registers an edit
 * listener on the inherited effect manager, and each operation is matched by type to a view
 * callback: removal refreshes hover and clears selection, a position revert updates volume, mute
 * sets mute state, and duplication moves the edited index to the newest clip and adds it to the
 * timeline. release must be called to unregister the listener, as SoundStage.release does.
 */
package com.dordeno.vivacut.editor.stage.effect.sound;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.EditorFrameworkUtils;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.RemoveEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.DuplicateEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.MuteEffect;
import com.dordeno.jallarix.sdk.editor.command.RevertPositionCommand;

import java.util.List;

public final class SoundController extends EffectStageBase<SoundStageView> {

    public static final SoundControllerCompanion companion = new SoundControllerCompanion();

    public static final class SoundControllerCompanion {
        private SoundControllerCompanion() {}
    }

    /**
     * Held so release can pass the same instance to removeListener; it is registered at the end of
     * the constructor.
     */
    private final EditEventListener soundListener;

    private boolean autoSelect = true;

    public SoundController(int effectIndex, EffectEditor mEffectAPI, SoundStageView view) {
        super(mEffectAPI, view, effectIndex);

        soundListener = new EditEventListener() {
            @Override
            public final void onEditEvent(EditOperation editOperation) {

                if (editOperation instanceof RemoveEffectCommand) {
                    refreshAfterUpdate(SoundController.this);
                    view.onStageChanged();
                } else if (editOperation instanceof RevertPositionCommand) {
                    // The toolbar indicator is updated either way, but SoundStage.updateVolume
                    // skips moving the slider when this flag is true, so the slider moves only for
                    // operations whose type is not normal.
                    view.updateVolume(((RevertPositionCommand) editOperation).getValue(),
                            editOperation.operationType == EngineWorker.OperationType.normal);
                } else if (editOperation instanceof MuteEffect) {
                    view.setMuteState(((MuteEffect) editOperation).isMute());
                } else if (editOperation instanceof DuplicateEffectCommand) {
                    List<EffectDataModel> list = effectManager.getClipsAt(getGroupId());

                    // A null clip list skips selection, timeline update and toast. Otherwise the
                    // copy is taken as the last entry: with three clips the edited index becomes
                    // 2, so getCurrentEffectModel then returns it.
                    if (list != null) {
                        // 选中新复制出的音效
                        SoundController.this.effectIndex = list.size() - 1;
                        getView().addSoundToTimeline(getCurrentEffectModel(), true);
                        ToastUtils.showBottomResToast(AppHolder.getApplication(), R.string.ve_editor_duplicate_sucess);
                    }
                }
            }
        };
        effectManager.addListener(soundListener);
    }

    private static final void refreshAfterUpdate(SoundController controller) {
        controller.refreshHoverIfEnabled();
    }

    private final void refreshHoverIfEnabled() {
        // Hover is refreshed only while isMusicProLocked returns true; otherwise a removal only
        // clears the selection.
        if (EditorFrameworkUtils.isMusicProLocked()) {
            getView().refreshHover();
        }
    }

    @Override
    public int getCurEditEffectIndex() {
        return effectIndex;
    }

    public final void release() {
        effectManager.removeListener(soundListener);
    }

    @Override
    public int getGroupId() {
        // Fixed group id passed to getClipsAt when a duplicate event arrives.
        return 4;
    }
}
