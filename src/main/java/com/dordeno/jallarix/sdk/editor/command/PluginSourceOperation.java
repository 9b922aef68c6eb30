/*
 * Points one plugin sub item of an effect at the model's xyt source, without touching attributes
 * or keyframes. executeOperation finds the effect by group id and index, runs ensureSubItem and
 * then sets the sub item source. The undo is a PluginRemoveOperation for the same model, as in the
 * apply operation. The reversible flag is returned directly by needsStoryboard.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

public class PluginSourceOperation extends EffectOperation {

    private ThePluginModel pluginModel;
    private EffectDataModel effectInfo;
    private int mIndex;
    private boolean reversible;

    public PluginSourceOperation(EditorContext editorContext, int index, EffectDataModel effectInfo, ThePluginModel pluginModel, boolean reversible) {
        super(editorContext);
        this.effectInfo = effectInfo;
        this.pluginModel = pluginModel;
        this.mIndex = index;
        this.reversible = reversible;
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
        return reversible;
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
        // A missing effect or a null model fails before ensureSubItem runs.
        if (effect == null || pluginModel == null) {
            return false;
        }
        if (!ensureSubItem(effect)) {
            return false;
        }
        // The result is true only when setSubItemSource returns 0.
        return applySource(effect, pluginModel);
    }

    private boolean applySource(QEffect effect, ThePluginModel sourceModel) {
        return effect.setSubItemSource(createSubItemSource(sourceModel.getXytPath(), sourceModel.getSubType())) == 0;
    }

    /**
     * Builds the source with layer 0, frame type 1, effect mode 1 and media from the given xyt
     * path.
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
        return 35;
    }
}
