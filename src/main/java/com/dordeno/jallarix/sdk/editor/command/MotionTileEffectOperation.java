/*
 * Turns motion tiling and mirroring on or off for one effect, located by group and index. When
 * srcModel has tiling off, executeOperation destroys sub item 5. Otherwise it makes sure sub item
 * 5 exists, installing a fixed asset as its source through applySubItemSource, and writes three
 * properties: mirror as 0 or 1 taken from srcModel, and ids 5 and 6 each fixed at 30000. The
 * constructor compares the two models to set changeType. Undo applies dstModel with a null
 * destination and copies changeType over.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.MotionTileDataModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

public class MotionTileEffectOperation extends EffectOperation {
    private int mIndex;
    private EffectDataModel clip;
    private MotionTileDataModel srcModel;
    private MotionTileDataModel dstModel;
    /**
     * Set by the constructor or copied in by createUndoOperation, and read through getChangeType.
     */
    private int changeType = 0;//0：平铺->无平铺    1：无平铺->平铺   2：镜像->无镜像   3：无镜像->镜像

    public MotionTileEffectOperation(EditorContext editor, int index, EffectDataModel clip, MotionTileDataModel srcModel, MotionTileDataModel dstModel) {
        super(editor);
        this.mIndex = index;
        this.clip = clip;
        this.srcModel = srcModel;
        this.dstModel = dstModel;

        // Only set when both models are present, and a tiling change is checked before a mirror
        // change. For example, tiling on→off combined with mirror off→on gives 0. When neither
        // setting differs, the value stays 0.
        if (null != srcModel && dstModel != null) {
            if (srcModel.isMotionTileOpen() && !dstModel.isMotionTileOpen()) {
                changeType = 0;
            } else if (!srcModel.isMotionTileOpen() && dstModel.isMotionTileOpen()) {
                changeType = 1;
            } else if (srcModel.isMirrorOpen() && !dstModel.isMirrorOpen()) {
                changeType = 2;
            } else if (!srcModel.isMirrorOpen() && dstModel.isMirrorOpen()) {
                changeType = 3;
            }
        }

    }

    @Override
    public int getIndex() {
        return mIndex;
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
    public int getGroupId() {
        return getEffectInfo().groupId;
    }

    @Override
    public boolean needsStoryboard() {
        // True only for an operation that has a destination model, which means it has an undo to
        // record.
        return dstModel != null;
    }

    @Override
    protected EditOperation createUndoOperation() {
        if (null != dstModel) {
            // The undo executes dstModel as its srcModel. Its own dstModel is null, so the
            // constructor skips the comparison, and changeType is copied over afterwards.
            MotionTileEffectOperation undoOp = new MotionTileEffectOperation(getEditor(), getIndex(), clip, dstModel, null);
            undoOp.changeType = changeType;
            return undoOp;
        }
        return null;
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), mIndex);
        if (effect == null) {
            return false;
        }

        // With tiling off there is nothing to configure, so sub item 5 is removed and the
        // operation counts as done.
        if (!srcModel.isMotionTileOpen()) {
            effect.destorySubItemEffect(5, 0.0f);
            return true;
        }

        QEffect subEffect = effect.getSubItemEffect(5, 0.0f);
        if (subEffect == null) {
            // A missing sub item is created from the asset, then fetched again; a second null
            // means installing it failed.
            applySubItemSource(mIndex);
            subEffect = effect.getSubItemEffect(5, 0.0f);
        }

        if (subEffect == null) {
            return false;
        }

        QStyle.QEffectPropertyData mirroredProp = new QStyle.QEffectPropertyData();
        QStyle.QEffectPropertyData horiDegreeProp = new QStyle.QEffectPropertyData();
        QStyle.QEffectPropertyData vertiDegreeProp = new QStyle.QEffectPropertyData();

        horiDegreeProp.mID = 5;
        horiDegreeProp.mValue = 30000;

        vertiDegreeProp.mID = 6;
        vertiDegreeProp.mValue = 30000;

        if (srcModel.isMirrorOpen()) {
            mirroredProp.mID = 7;
            mirroredProp.mValue = 1;
        } else {
            mirroredProp.mID = 7;
            mirroredProp.mValue = 0;
        }

        // The return codes of the first two property writes are ignored; only the last one decides
        // the result.
        subEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, mirroredProp);
        subEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, horiDegreeProp);
        int result = subEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, vertiDegreeProp);

        return result == 0;
    }

    private boolean applySubItemSource(int index) {
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        if (!ensureSubItem(effect)) {
            return false;
        }

        int subItemLayer = 0;
        QEffect.QEffectSubItemSource subItemSource = new QEffect.QEffectSubItemSource();
        subItemSource.m_fLayerID = subItemLayer;
        subItemSource.m_nEffctSubType = 5;
        subItemSource.m_nFrameType = 1;
        // The source is a fixed packaged asset on layer 0, with effect mode 2 where the filter
        // operation uses 1.
        subItemSource.m_mediaSource = new QMediaSource(0, false, "assets_android://jallarix/imageeffect/0x0400600000280030.xyt");
        subItemSource.m_nEffectMode = 2;

        int res = effect.setSubItemSource(subItemSource);
        if (res != 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns srcModel, which is the state this operation writes, not the state it replaces.
     */
    public MotionTileDataModel getModel() {
        return srcModel;
    }

    public int getChangeType() {
        return changeType;
    }

    @Override
    public int getOpType() {
        return 27;
    }

    @Override
    protected boolean isUndoOnly() {
        return true;
    }
}
