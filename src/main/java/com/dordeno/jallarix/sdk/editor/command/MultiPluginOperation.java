/*
 * Replaces the plugin sub items of one effect with the sources listed in pluginModels, then
 * applies each model's attributes and keyframes to the sub item it created. With a null list the
 * operation only clears the existing plugin sub items. The undo is a new instance that takes
 * secondaryPluginModels as its models, with no secondary list, reversible set to false, rangeEnd
 * as its rangeStart and 0 as its rangeEnd. manageId is copied from rangeStart, so the undo's
 * manageId equals this operation's rangeEnd.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;

import java.util.List;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

public class MultiPluginOperation extends EffectOperation {

    private final List<ThePluginModel> pluginModels;
    private final List<ThePluginModel> secondaryPluginModels;
    private final EffectDataModel effectInfo;
    /**
     * Returned by needsStoryboard. The undo always gets false here, whatever this value is.
     */
    private final boolean reversible;
    private final int mIndex;
    private final long manageId;
    private final long rangeStart;
    private final long rangeEnd;

    public MultiPluginOperation(EditorContext editorContext, int index, EffectDataModel effectInfo,
                                List<ThePluginModel> pluginModels, List<ThePluginModel> secondaryPluginModels,
                                boolean reversible, long rangeStart, long rangeEnd) {
        super(editorContext);
        this.effectInfo = effectInfo;
        this.pluginModels = pluginModels;
        this.secondaryPluginModels = secondaryPluginModels;
        this.mIndex = index;
        this.reversible = reversible;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        // manageId is always the constructor's rangeStart. rangeEnd is only read when building the
        // undo.
        this.manageId = rangeStart;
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

    @Override
    protected EditOperation createUndoOperation() {
        // A null secondaryPluginModels makes the undo take the clearing-only branch of
        // executeOperation.
        return new MultiPluginOperation(getEditor(), mIndex, effectInfo, this.secondaryPluginModels, null, false,
                rangeEnd, 0);
    }

    @Override
    public int getGroupId() {
        return effectInfo.groupId;
    }

    @Override
    public boolean executeOperation() {
        // Unlike the color curve operation, there is no separate storyboard null check; only a
        // null effect fails here.
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), mIndex);
        if (effect == null) {
            return false;
        }
        // without plugin models only the existing plugin sub items are cleared
        if (pluginModels == null) {
            EffectPropertyUtils.removeSubItems(effect, 2001, 3000);
            return true;
        }

        // This check runs before anything is removed, so a failure leaves the existing plugin sub
        // items in place.
        if (!ensureSubItem(effect)) {
            return false;
        }

        // Old plugin sub items are removed before new sources are set, so the loop below starts
        // from a cleared range.
        EffectPropertyUtils.removeSubItems(effect, 2001, 3000);

        // The return values of applySource, applyAttributes and applyKeyFrames are ignored, and a
        // model whose sub item cannot be fetched is skipped. The method therefore returns true
        // once the effect is found and ensureSubItem passes, including for an empty list.
        for (ThePluginModel sourceModel : pluginModels) {
            applySource(effect, sourceModel);

            QEffect subItemEffect = effect.getSubItemEffect(sourceModel.getSubType(), 0);
            if (subItemEffect == null) {
                continue;
            }

            EffectPropertyUtils.applyAttributes(subItemEffect, sourceModel.getAttributes());
            EffectPropertyUtils.applyKeyFrames(sourceModel.getKeyFrame(), subItemEffect);
        }
        return true;
    }

    private boolean applySource(QEffect effect, ThePluginModel sourceModel) {
        return effect.setSubItemSource(createSubItemSource(sourceModel.getXytPath(), sourceModel.getSubType())) == 0;
    }

    /**
     * The source sits on layer 0 with frame type 1 and effect mode 1, and its media comes from the
     * model's xyt path.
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

    public long getManageId() {
        return manageId;
    }

    @Override
    public int getOpType() {
        return 44;
    }
}
