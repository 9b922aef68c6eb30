/*
 * Keeps a collage editing view in step with the editing engine. An edit listener registered on
 * effectManager receives each executed, undone or redone operation and picks a branch by operation
 * type. Each branch updates the current edit index, the view, or both. The index chosen here is
 * read back through getCurrentEffectModel when the view is told of a clip change. The presenter
 * also turns style strings into view states using the view's engine and surface size, and
 * refreshes the timeline for a fixed set of engine event ids.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectAddCommand;
import com.dordeno.jallarix.sdk.editor.command.AddDialogCommand;
import com.dordeno.jallarix.sdk.editor.command.DuplicateEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectGroupCommand;
import com.dordeno.jallarix.sdk.editor.command.ProgressOperation;
import com.dordeno.jallarix.sdk.editor.command.MuteEffect;
import com.dordeno.jallarix.sdk.editor.command.RemoveEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.RevertPositionCommand;
import com.dordeno.jallarix.sdk.editor.command.TemplateTitleCommand;
import com.dordeno.jallarix.sdk.editor.command.ToolbarRefreshCommand;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

import java.util.List;

public class CollageEffectPresenter extends CollageEffectBase<CollageView> {

    /**
     * Attached in the constructor and detached only by removeObserver. The branches are tested in
     * order and the first matching type wins, so a normal RemoveEffectCommand never reaches the
     * later RemoveEffectCommand branch.
     */
    private EditEventListener observer = new EditEventListener() {
        @Override
        public void onEditEvent(EditOperation operation) {
            if (operation instanceof EffectAddCommand) {
                // After an add, the new clip is taken to be the last one in the group: with 3
                // clips the edit index becomes 2, and the view refreshes without the duplicate
                // flag.
                List<EffectDataModel> clips = effectManager.getClipsAt(getGroupId());
                if (clips != null) {
                    int cursor = clips.size();
                    setCurEditEffectIndex(cursor - 1);
                    getView().applyClipChange(getCurrentEffectModel(), false);
                }
            } else if (operation instanceof RemoveEffectCommand && operation.operationType == EngineWorker.OperationType.normal) {
                List<EffectDataModel> clips = effectManager.getClipsAt(getGroupId());
                if (clips != null) {
                    // Selects the clip that now sits at the removed index, but only while that
                    // index is still inside the list. With 3 clips, removing index 2 leaves 2
                    // clips, so index 2 is out of range and nothing changes.
                    int index = ((RemoveEffectCommand) operation).getIndex();
                    if (CollectionUtils.isValidIndex(clips, index)) {
                        setCurEditEffectIndex(index);
                        getView().applyClipChange(getCurrentEffectModel(), false);
                    }
                }
            } else if (operation instanceof EffectGroupCommand) {
                EffectGroupCommand command = (EffectGroupCommand) operation;
                // This check runs before the index is reset to -1 because it compares against the
                // index that was being edited.
                if (operation.isUndoing() && command.getIndex() == getCurEditEffectIndex()) {
                    getView().setProcessingVisible(true);
                }
                if (!operation.isUndoing()) {
                    getView().setProcessingVisible(false);
                }
                // -1 clears the current edit selection in every direction of the operation.
                setCurEditEffectIndex(-1);
            } else if (operation instanceof RemoveEffectCommand) {
                // Reached only for remove operations whose type is not normal, since normal ones
                // are taken by the earlier branch; they are handled like group commands.
                RemoveEffectCommand command = (RemoveEffectCommand) operation;
                if (operation.isUndoing() && command.getIndex() == getCurEditEffectIndex()) {
                    getView().setProcessingVisible(true);
                }
                if (!operation.isUndoing()) {
                    getView().setProcessingVisible(false);
                }
                setCurEditEffectIndex(-1);
            } else if (operation instanceof ProgressOperation) {
                ProgressOperation command = (ProgressOperation) operation;
                getView().refreshEffectState(false, command.getProgress(), operation.isUndoing());
            } else if (operation instanceof RevertPositionCommand) {
                RevertPositionCommand command = (RevertPositionCommand) operation;
                // Normal operations force a focus update; undo and redo move the selection without
                // forcing it.
                boolean forceFocusUpdate = operation.operationType == EngineWorker.OperationType.normal;
                getView().setSelectedIndex(command.getValue(), forceFocusUpdate);
            } else if (operation instanceof MuteEffect) {
                MuteEffect command = (MuteEffect) operation;
                // The mute flag is passed straight through as the play-control argument.
                getView().setPlayControlEnabled(command.isMute());
            } else if (operation instanceof DuplicateEffectCommand) {
                // Uses the same last-clip index rule as the add branch, but tells the view the
                // change comes from a duplicate and shows a success toast.
                List<EffectDataModel> clips = effectManager.getClipsAt(getGroupId());
                if (clips != null) {
                    int cursor = clips.size();
                    setCurEditEffectIndex(cursor - 1);
                    getView().applyClipChange(getCurrentEffectModel(), true);
                    ToastUtils.showBottomResToast(AppHolder.getApplication(), R.string.ve_editor_duplicate_sucess);
                }
            } else if (operation instanceof TemplateTitleCommand) {
                // The saved title is given back to the view only while undoing.
                if (operation.operationType == EngineWorker.OperationType.undo) {
                    getView().showTemplateTitle(((TemplateTitleCommand) operation).getTemplateTitle());
                }
            } else if (operation instanceof ToolbarRefreshCommand) {
                // Refreshes the toolbar for any operation type other than normal, so not on the
                // first execution.
                if (operation.operationType != EngineWorker.OperationType.normal) {
                    getView().updateToolbar();
                }
            } else if (operation instanceof AddDialogCommand) {
                getView().showAddDialog();
            }
        }
    };

    public CollageEffectPresenter(EffectEditor effectHandler, CollageView view, boolean isBanner) {
        // -1 is passed as the base's first constructor argument. The listener is attached right
        // away, so each presenter needs a matching removeObserver call to detach it.
        super(-1, effectHandler, view, isBanner);
        addObserver();
    }

    /**
     * Reads the engine and surface size from the view at call time, so the view must already
     * provide both.
     */
    public ScaleRotateViewState parseViewState(String str) {
        return CollageEffectHelper.getStyleViewState(str, getView().getEngine(), getView().getSurfaceSize());
    }

    public void addObserver() {
        effectManager.addListener(observer);
    }

    public void removeObserver() {
        effectManager.removeListener(observer);
    }

    /**
     * Package-private hook for raw engine events; any id outside isTrackedEvent is ignored.
     */
    void handleEngineEvent(int eventId) {
        if (isTrackedEvent(eventId)) {
            getView().refreshTimeline();
        }
    }

    // Engine event ids that require the timeline to be refreshed.
    private boolean isTrackedEvent(int eventId) {
        // Only exact matches count, so unlisted ids between these, such as 212 or 220, do not
        // refresh the timeline.
        return eventId == 219 || eventId == 218 || eventId == 211 || eventId == 215 || eventId == 216
                || eventId == 217 || eventId == 222 || eventId == 223 || eventId == 224 || eventId == 227;
    }
}
