/*
 * Base for edit operations on one storyboard effect: subclasses supply the group id and index that
 * getEffect uses to locate the effect. They inherit defaults of needing the storyboard, full
 * refresh, immediate run, operation code 0 and no undo. ensureSubItem is a shared step that adds a
 * default sub item before work on sub items begins.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

public abstract class EffectOperation extends EditOperation {

    public EffectOperation(EditorContext editContext) {
        super(editContext);
    }

    @Override
    public boolean needsStoryboard() {
        return true;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return false;
    }

    @Override
    public boolean isFullRefresh() {
        return true;
    }

    @Override
    public boolean isRunnableNow() {
        return true;
    }

    public abstract EffectDataModel getEffectInfo();

    public abstract int getGroupId();

    public abstract int getIndex();

    @Override
    public int getOperationCode() {
        return 0;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return null;
    }

    public abstract int getOpType();

    public QEffect getEffect() {
        return EffectUtils.findEffect(getEditor().getStoryboard(), getGroupId(), getIndex());
    }

    // Adds the default sub item of type 15 when the effect does not have one yet
    protected boolean ensureSubItem(QEffect effect) {
        // An engine return of 0 counts as success; if setting property 4297 fails, nothing is
        // added and false is returned, and the sub item source is built only after that property
        // is set.
        if (effect.getSubItemEffect(15, 0f) == null) {
            if (effect.setProperty(4297, false) != 0) {
                return false;
            }

            QEffect.QEffectSubItemSource subItemSource = new QEffect.QEffectSubItemSource();
            subItemSource.m_fLayerID = 0;
            subItemSource.m_nEffctSubType = 15;
            subItemSource.m_nFrameType = 1;
            subItemSource.m_mediaSource = new QMediaSource(0, false,
                    "assets_android://jallarix/imageeffect/0x4B000000000F000B.xyt");
            return effect.setSubItemSource(subItemSource) == 0;
        }

        return true;
    }
}
