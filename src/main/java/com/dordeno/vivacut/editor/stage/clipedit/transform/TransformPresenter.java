/*
 * Applies transform edits for one clip index through the editor engine and listens for engine clip
 * events. The constructor registers editorListener on the clip model and release removes it, so
 * release must be called when the stage ends. Engine commands that touch the fit-related effect
 * become toggleFitState calls on the view. copyClip and delete act on a one-clip list taken from
 * the engine's clip list after checking the index.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStageHolder;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipTransformPresenter;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipEffectsCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeEffectCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipCommand;

import java.util.ArrayList;
import java.util.List;

public class TransformPresenter extends ClipTransformPresenter<TransformCallback> {


    public TransformPresenter(TransformCallback stageView, int clipIndex) {
        super(clipIndex, stageView);
        getView().getEngineService().getClipModel().addObserver(editorListener);
    }

    public void setFlipMirror(boolean isMirror) {
        // Tracking runs before the null checks, so it is recorded even when no edit happens; true
        // logs mirror and false logs flip.
        ClipEditTracker.trackClipTransform(isMirror ? "mirror" : "flip");
        if (getStoryboardClip() == null || getEditorEngine() == null) {
            return;
        }
        getEditorEngine().setClipMirror(clipIndex, isMirror);
    }

    public void release() {
        getView().getEngineService().getClipModel().removeObserver(editorListener);
    }

    public void updateKeyFrameState() {
        // True only when a clip cache exists and its key-frame list is non-null and non-empty.
        boolean isKeyFrame = getClipCache() != null && getClipCache().getKeyFrameList() != null && !getClipCache().getKeyFrameList().isEmpty();
        refreshKeyFrameState(isKeyFrame, false);
    }


    private ClipEvent editorListener = new ClipEvent() {


        @Override
        public void onEditEvent(EditOperation op) {
            // Normal operations are ignored, and any other type is cast to ClipCommand.
            if (op.operationType != EngineWorker.OperationType.normal) {
                onEngineEvent((ClipCommand) op);
            }
        }
    };

    /**
     * 执行engine相关的命令后的回调
     */
    private void onEngineEvent(ClipCommand cmd) {
        // Two cases reach toggleFitState: a ChangeEffectCommand whose isSkipRefresh is false, or a
        // ChangeClipEffectsCommand whose effectMode is -108. Anything else returns early.
        if (!(cmd instanceof ChangeEffectCommand) || ((ChangeEffectCommand) cmd).isSkipRefresh()) {
            if (!(cmd instanceof ChangeClipEffectsCommand)) {
                return;
            }
            ChangeClipEffectsCommand c = (ChangeClipEffectsCommand) cmd;
            if (c.effectMode != -108 &&
                    c.effectMode != -108) {
                return;
            }
        }
        getView().toggleFitState();
    }

    public void copyClip() {
        getView().getPlayerService().pause();
        List<ClipModel> listCopy = getEditorEngine().getClipList();
        // Acts only when clipIndex lies within the list; updateClips receives a one-element list
        // holding that clip.
        if (listCopy != null && listCopy.size() > clipIndex && clipIndex >= 0) {
            List<ClipModel> listCurrent = new ArrayList<>(1);
            listCurrent.add(listCopy.get(clipIndex));
            getEditorEngine().updateClips(clipIndex, listCurrent);
        }
    }

    public void delete() {
        List<ClipModel> listDelete = getEditorEngine().getClipList();
        if (listDelete == null || listDelete.size() <= clipIndex || clipIndex <= -1) {
            return;
        }
        ClipModel storyboadClip = listDelete.get(clipIndex);

        // When tryShowShareDialog returns true, the clip is left in place and removal stops here.
        if (ClipEditStageHolder.Companion.getInstance().tryShowShareDialog(getView().getHostActivity(), storyboadClip, clipIndex, listDelete, getEditorEngine(), false)) {
            return;
        }

        List<ClipModel> listCurrent = new ArrayList<>(1);
        listCurrent.add(storyboadClip);
        getEditorEngine().removeClips(clipIndex, listCurrent, 0);
    }
}
