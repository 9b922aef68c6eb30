/*
 * Applies the key frame collection of an animator QR code model to an effect through
 * ClipCacheFactory and reports that model's manage id to listeners. Giving a previous model makes
 * the change ask for a storyboard snapshot. Its undo is a RemovableOperation that applies previous
 * and has no previous of its own, so it asks for none.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;

/**
 * Puts an animator QR code's key frames on an effect. Undo puts the previous key frames back; the
 * undo's removed id is the QR code the previous state names (its manage id).
 */
public class RemovableOperation extends EffectOperation {
    private final int index;
    private final EffectDataModel cacheItem;
    private final AnimatorQRcodeModel model;
    private final AnimatorQRcodeModel previous;

    public RemovableOperation(EditorContext editor, int index, EffectDataModel item, AnimatorQRcodeModel model,
                              AnimatorQRcodeModel previous) {
        super(editor);
        this.index = index;
        this.cacheItem = item;
        this.model = model;
        this.previous = previous;
    }

    /**
     * A null model gives null; on the undo operation this is the manage id of the previous model.
     */
    public Long getRemovedId() {
        return model == null ? null : model.getManageId();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        return cacheItem;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public int getOpType() {
        return 48;
    }

    @Override
    public boolean needsStoryboard() {
        return previous != null;
    }

    @Override
    public boolean executeOperation() {
        // A null model fails the run before any key frames are written; success is a zero result
        // from setKeyFrames.
        return model != null && ClipCacheFactory.setKeyFrames(getEffect(), model.getKeyframecollection()) == 0;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return new RemovableOperation(getEditor(), index, cacheItem, previous, null);
    }
}
