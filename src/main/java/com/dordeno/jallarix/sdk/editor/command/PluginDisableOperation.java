/*
 * Sets the disabled state of one plugin sub item, found by the model's sub type, to the model's
 * isDisable value. executeOperation locates the effect, runs ensureSubItem and writes the flag as
 * property 4332. The undo works on the object from pluginModel.obtain(), inverts its flag and
 * wraps it in a new operation of this class, so undoing writes the opposite state. needsStoryboard
 * is false only for redo runs.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;

import jallarix.engine.clip.QEffect;

public class PluginDisableOperation extends EffectOperation {

    private ThePluginModel pluginModel;
    private EffectDataModel effectInfo;
    private int mIndex;

    public PluginDisableOperation(EditorContext editorContext, int index, EffectDataModel effectInfo, ThePluginModel pluginModel) {
        super(editorContext);
        this.effectInfo = effectInfo;
        this.pluginModel = pluginModel;
        this.mIndex = index;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        return effectInfo;
    }

    @Override
    public boolean needsStoryboard() {
        return operationType != EngineWorker.OperationType.redo;
    }

    /**
     * Reports the flag that executeOperation will write. A null model throws here, although
     * executeOperation checks for null.
     */
    public boolean disable() {
        return pluginModel.isDisable();
    }

    @Override
    protected EditOperation createUndoOperation() {
        // the undo step applies the opposite disable state
        ThePluginModel pluginModel = this.pluginModel.obtain();
        // The flag is flipped on the object returned by obtain(), not on this.pluginModel.
        pluginModel.setDisable(!pluginModel.isDisable());
        return new PluginDisableOperation(getEditor(), mIndex, effectInfo, pluginModel);
    }

    @Override
    public int getGroupId() {
        return effectInfo.groupId;
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), mIndex);
        if (effect == null) {
            return false;
        }
        if (pluginModel == null) {
            return false;
        }
        if (!ensureSubItem(effect)) {
            return false;
        }

        QEffect subItemEffect = effect.getSubItemEffect(pluginModel.getSubType(), 0);
        if (subItemEffect == null) {
            return false;
        }

        // The flag is passed boxed as a Boolean, and only a 0 return from setProperty counts as
        // success.
        return subItemEffect.setProperty(4332, Boolean.valueOf(pluginModel.isDisable())) == 0;
    }

    @Override
    public int getOpType() {
        return 42;
    }
}
