/*
 * Links a motion tile view to the effect editor for one clip's effect. Tile changes go to the
 * editor through notifyDataChanged. Succeeded motion tile operations come back to the view through
 * a listener, which addObserver registers and release removes.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile;

import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.jallarix.sdk.editor.MotionTileDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.MotionTileEffectOperation;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;

/**
 * 动态拼贴
 */
public final class MotionTilePresenter extends CollageEffectBase<MotionTileView> {

    private Integer tileCount = 20;
    private final EditEventListener operateObserver;

    public MotionTilePresenter(int effectIndex, EffectEditor effectEditor, MotionTileView host, boolean useGroupId) {
        super(effectIndex, effectEditor, host, useGroupId);
        if (useGroupId) {
            tileCount = 8;
        }
        operateObserver = new EditEventListener() {
            @Override
            public void onEditEvent(EditOperation operate) {
                // Other operation types and failed operations are ignored. The undo flag goes to
                // the view unchanged.
                if (operate instanceof MotionTileEffectOperation && operate.isSucceeded()) {
                    getView().updateMotionTile(((MotionTileEffectOperation) operate).getModel(), operate.isUndoing());
                }
            }
        };
    }

    /**
     * Edits refresh the view only after this call. Pair it with release so that the same listener
     * instance is removed.
     */
    public void addObserver() {
        effectManager.addListener(operateObserver);
    }

    public void release() {
        effectManager.removeListener(operateObserver);
    }

    public void notifyDataChanged(MotionTileDataModel newMotionTileDataModel, MotionTileDataModel oldMotionTileDataModel) {
        // With no current effect model, no edit is sent and the change is dropped without notice.
        if (getCurrentEffectModel() != null) {
            effectManager.setMotionTile(effectIndex, getCurrentEffectModel(), newMotionTileDataModel, oldMotionTileDataModel);
        }
    }
}
