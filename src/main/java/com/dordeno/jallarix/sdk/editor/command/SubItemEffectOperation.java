/*
 * Rebuilds the glitch sub items of one effect from the model's subGlitchList. On any non-normal
 * run it finds the effect and removes each sub item the engine lists for the arguments 1000 and
 * 2000. It then adds one sub item per SubGlitchModel, using its path and its start and length
 * range. A normal run changes nothing and reports success. Undo runs the same rebuild from
 * otherClip.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.SubGlitchModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

public class SubItemEffectOperation extends EffectOperation {

    private int index;
    private EffectDataModel clip;
    private EffectDataModel otherClip;


    /**
     * Only stored and exposed through isKeepSource; executeOperation does not read it.
     */
    private boolean keepSource;

    public SubItemEffectOperation(EditorContext editor, int index, EffectDataModel clip, EffectDataModel otherClip) {
        this(editor, index, clip, otherClip, false);
    }

    public SubItemEffectOperation(EditorContext editor, int index, EffectDataModel clip, EffectDataModel otherClip, boolean keepSource) {
        super(editor);
        this.index = index;
        try {
            this.clip = clip.deepCopy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.otherClip = otherClip;
        this.keepSource = keepSource;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        EffectDataModel effectDataModel = null;
        try {
            effectDataModel = clip.deepCopy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return effectDataModel;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo is built with a null otherClip, so its needsStoryboard is false and its own
        // undo would carry a null model.
        return new SubItemEffectOperation(getEditor(), index, otherClip, null);
    }

    @Override
    public boolean needsStoryboard() {
        return otherClip != null;
    }

    @Override
    public int getGroupId() {
        return clip.groupId;
    }

    @Override
    public boolean executeOperation() {
        // A normal run leaves the storyboard as it is, and only undo or redo rebuild the sub
        // items.
        if (operationType == EngineWorker.OperationType.normal) {
            return true;
        }

        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        // The result of ensureSubItem is ignored here, unlike in the filter and motion tile
        // operations.
        ensureSubItem(effect);

        // Every listed sub item is destroyed by its subtype before re-adding, so existing entries
        // are not stacked twice. A null list skips this step.
        QEffect.QEffectSubItemSource[] subSrcList = effect.getSubItemSourceList(1000, 2000);
        if (subSrcList != null) {
            for (QEffect.QEffectSubItemSource subItem : subSrcList) {
                effect.destorySubItemEffect(subItem.m_nEffctSubType, 0.0f);
            }
        }

        // Entries are added in list order; an empty list leaves the effect with none of these sub
        // items.
        for (SubGlitchModel subItem : clip.subGlitchList) {
            long start = subItem.getStart();
            long length = subItem.getLength();
            applySubItem(effect, subItem.getEffectSubtype(), subItem.getGlitchPath(), start, length);
        }

        return true;
    }

    private void applySubItem(QEffect effect, int type, String path, long start, long length) {
        QEffect.QEffectSubItemSource subItemSource = new QEffect.QEffectSubItemSource();
        subItemSource.m_fLayerID = 0f;
        subItemSource.m_nEffctSubType = type;
        subItemSource.m_nFrameType = 1;
        subItemSource.m_mediaSource = new QMediaSource(0, false, path);
        subItemSource.m_nEffectMode = 0;

        effect.setSubItemSource(subItemSource);

        QEffect subEffect = effect.getSubItemEffect(type, 0.0f);
        // If the sub item cannot be fetched after setSubItemSource, its range is simply not set.
        if (subEffect == null) {
            return;
        }
        // The long start and length are narrowed with int casts, so values beyond the int range
        // wrap.
        subEffect.setProperty(4307, new QRange((int) start, (int) length));
    }

    public boolean isKeepSource() {
        return keepSource;
    }

    @Override
    public int getOpType() {
        return 26;
    }
}
