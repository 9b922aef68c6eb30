/*
 * Creates, updates or removes the mask sub-item (sub type 4, layer 0) of one storyboard effect and
 * writes seven mask properties into it from the primary mask model. The secondary model is the
 * state to restore: undo rebuilds the operation with secondary as primary and no secondary, and
 * carries the layer id and code across. Mask type 1010 takes a separate path that removes the
 * sub-item instead of writing it.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

public class MaskEffect extends EffectOperation {

    private int index;
    private EffectDataModel cacheItem;
    /**
     * Must be non-null: the constructor reads its maskType.
     */
    private EffectMaskModel primary;
    private EffectMaskModel secondary;

    private int layerId;
    /**
     * Starts as the primary mask type and can be overwritten through setCode, as the undo
     * operation does.
     */
    private int code;

    public MaskEffect(EditorContext editor, int index, EffectDataModel item, EffectMaskModel primary,
                      EffectMaskModel secondary) {
        super(editor);
        this.index = index;
        this.cacheItem = item;
        this.primary = primary;
        this.secondary = secondary;
        this.code = primary.maskType;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        try {
            return cacheItem.deepCopy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = EffectUtils.getStoryboardEffect(getEditor().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }

        // mask type 1010 removes the mask sub item (type 4)
        if (primary.maskType == 1010) {
            // Removal reports success without checking whether a mask sub-item was there.
            effect.destorySubItemEffect(4, 0);
            return true;
        }

        QEffect maskEffect = effect.getSubItemEffect(4, 0);
        // The sub-item is rebuilt when absent or when the model says the mask changed; otherwise
        // the existing one only gets new property values.
        if (maskEffect == null || primary.maskChanged) {
            QEffect.QEffectSubItemSource subItemSource = new QEffect.QEffectSubItemSource();
            subItemSource.m_fLayerID = 0;
            // The sub type is derived from the mask id by QEffect.getSubItemType, while the lookup
            // after attaching uses sub type 4.
            subItemSource.m_nEffctSubType = QEffect.getSubItemType(primary.maskId);
            subItemSource.m_nFrameType = 1;
            subItemSource.m_mediaSource = new QMediaSource(0, false, primary.maskPath);
            // Depends on the cached item's group, see getEffectMode.
            subItemSource.m_nEffectMode = getEffectMode();
            effect.setSubItemSource(subItemSource);
            maskEffect = effect.getSubItemEffect(4, subItemSource.m_fLayerID);
        }

        return setCircleProperties(maskEffect) == 0;
    }

    /**
     * Returns -1 for a missing sub-item; otherwise writes ids 1 to 7 in order through one reused
     * property object, and only the result of the last write (id 7, reverse) is returned.
     */
    private int setCircleProperties(QEffect maskEffect) {
        if (maskEffect == null) {
            return -1;
        }
        QStyle.QEffectPropertyData fnPropertyData = new QStyle.QEffectPropertyData();

        fnPropertyData.mID = 1;
        fnPropertyData.mValue = primary.centerX;
        maskEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, fnPropertyData);

        fnPropertyData.mID = 2;
        fnPropertyData.mValue = primary.centerY;
        maskEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, fnPropertyData);

        // Id 3 takes radiusY and id 4 takes radiusX.
        fnPropertyData.mID = 3;
        fnPropertyData.mValue = primary.radiusY;
        maskEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, fnPropertyData);

        fnPropertyData.mID = 4;
        fnPropertyData.mValue = primary.radiusX;
        maskEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, fnPropertyData);

        fnPropertyData.mID = 5;
        fnPropertyData.mValue = primary.rotation;
        maskEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, fnPropertyData);

        fnPropertyData.mID = 6;
        fnPropertyData.mValue = primary.softness;
        maskEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, fnPropertyData);

        fnPropertyData.mID = 7;
        fnPropertyData.mValue = primary.reverse;

        return maskEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, fnPropertyData);
    }

    // groups 20 and 8 use effect mode 1, all others mode 0
    private int getEffectMode() {
        if (getGroupId() == 20 || getGroupId() == 8) {
            return 1;
        }
        return 0;
    }

    /**
     * Follows the primary's maskChanged flag, and reports true when there is no primary.
     */
    public boolean isConfigEnabled() {
        if (primary != null) {
            return primary.maskChanged;
        }
        return true;
    }

    @Override
    public boolean needsStoryboard() {
        // Only a secondary model gives the undo a state to apply.
        return secondary != null;
    }

    @Override
    public int getOpType() {
        return 15;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo has no secondary, so its own needsStoryboard is false.
        MaskEffect op = new MaskEffect(getEditor(), index, cacheItem, secondary, null);
        op.setLayerId(getLayerId());
        op.setCode(getCode());
        return op;
    }

    public EffectMaskModel getPrimary() {
        return primary;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    protected boolean isUndoOnly() {
        return true;
    }
}
