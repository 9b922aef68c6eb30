/*
 * Adds a single plugin sub item to one storyboard effect and then sets its attributes and
 * keyframes from the model. executeOperation runs ensureSubItem, the source, the sub item lookup,
 * the attributes and the keyframes in that order, stopping at the first failure without undoing
 * earlier steps. The undo is a PluginRemoveOperation for the same model with false as its last
 * argument. needsStoryboard is false only while the inherited operationType is redo.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

public class PluginApplyOperation2 extends EffectOperation {

    private ThePluginModel pluginModel;
    private EffectDataModel effectInfo;
    private int mIndex;

    public PluginApplyOperation2(EditorContext editorContext, int index, EffectDataModel effectInfo, ThePluginModel pluginModel) {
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
        // operationType is inherited. A redo run reports that it does not need the storyboard;
        // every other type does.
        return operationType != EngineWorker.OperationType.redo;
    }

    public ThePluginModel getPluginModel() {
        return pluginModel;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return new PluginRemoveOperation(getEditor(), mIndex, effectInfo, pluginModel, false);
    }

    @Override
    public int getGroupId() {
        return effectInfo.groupId;
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), mIndex);
        // A null plugin model fails the operation before the storyboard effect is changed.
        if (effect == null || pluginModel == null) {
            return false;
        }
        if (!ensureSubItem(effect)) {
            return false;
        }
        if (!applySource(effect, pluginModel)) {
            return false;
        }

        // The sub item is found by the model's sub type, the same value just written into the
        // source.
        QEffect subItemEffect = effect.getSubItemEffect(pluginModel.getSubType(), 0);
        if (subItemEffect == null) {
            return false;
        }

        if (!EffectPropertyUtils.applyAttributes(subItemEffect, pluginModel.getAttributes())) {
            return false;
        }
        // Once the attributes are set, the operation's result is the result of applying the
        // keyframes.
        return EffectPropertyUtils.applyKeyFrames(pluginModel.getKeyFrame(), subItemEffect);
    }

    private boolean applySource(QEffect effect, ThePluginModel sourceModel) {
        return effect.setSubItemSource(createSubItemSource(sourceModel.getXytPath(), sourceModel.getSubType())) == 0;
    }

    /**
     * The fields match the other plugin operations: layer 0, frame type 1, effect mode 1, and
     * media from the xyt path.
     */
    private QEffect.QEffectSubItemSource createSubItemSource(String xytPath, int subType) {
        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_fLayerID = 0.0F;
        source.m_nEffctSubType = subType;
        source.m_nFrameType = 1;
        source.m_mediaSource = new QMediaSource(0, false, xytPath);
        source.m_nEffectMode = 1;
        return source;
    }

    @Override
    public int getOpType() {
        return 41;
    }
}
