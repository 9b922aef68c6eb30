/*
 * Sets one parameter value and a set of attribute key frames on a sub item of a storyboard effect,
 * as a ParamSpec describes. executeOperation finds the effect, rejects invalid sub types, checks
 * that sub items can be used and fetches the sub item of the spec's type. It writes the parameter
 * when an id is set, then applies the key frames and returns that result. Undo runs the chained
 * spec with no further chain, so needsStoryboard is true only for the forward command.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.HashMap;
import java.util.List;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;

public class ParamKeyFrameCommand extends EffectOperation {

    /**
     * paramSpec is what executeOperation applies; chainedSpec becomes the undo command's
     * paramSpec.
     */
    ParamSpec paramSpec, chainedSpec;

    EffectDataModel cacheItem;
    int mIndex;

    /**
     * @param mStoryboardOpService - editor context
     * @param cacheItem            - effect info model
     * @param index                - effect info index
     * @param paramSpec            - param spec to apply
     * @param chained              - param spec applied on undo
     */
    public ParamKeyFrameCommand(EditorContext mStoryboardOpService, EffectDataModel cacheItem, int index,
                                ParamSpec paramSpec, ParamSpec chained) {
        super(mStoryboardOpService);
        this.cacheItem = cacheItem;
        this.mIndex = index;
        this.paramSpec = paramSpec;
        this.chainedSpec = chained;

    }

    @Override
    public boolean needsStoryboard() {
        return chainedSpec != null;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return new ParamKeyFrameCommand(getEditor(), cacheItem, mIndex, chainedSpec, null);
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        // Returns the cached model itself, so callers see and can change the same instance.
        return cacheItem;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public boolean executeOperation() {

        QEffect effect = EffectUtils.getStoryboardEffect(getEditor().getStoryboard(),
                getGroupId(), mIndex);

        // A null spec, which an undo built from a missing chained spec would have, fails here.
        if (effect == null || paramSpec == null) {
            return false;
        }

        if (EffectPropertyUtils.isInvalidSubType(paramSpec.subType)) {
            return false;
        }

        if (!ensureSubItem(effect)) {
            return false;
        }

        // Looked up at layer 0 with no fallback that creates it, so a missing sub item of this
        // type makes the command fail.
        QEffect paramEffect = effect.getSubItemEffect(paramSpec.subType, 0.0f);
        if (paramEffect == null) {
            return false;
        }

        // Only key frame application decides the return value; the result of the parameter write
        // is not returned.
        applyParam(paramEffect);

        return EffectPropertyUtils.applyKeyFrames(paramSpec.keyFrames, paramEffect);
    }

    private void applyParam(QEffect paramEffect) {
        // An id of -1, the ParamSpec default, skips the parameter write, so a spec can carry key
        // frames alone.
        if (paramSpec.paramId > -1) {
            QStyle.QEffectPropertyData propData = new QStyle.QEffectPropertyData();
            propData.mID = paramSpec.paramId;
            propData.mValue = paramSpec.value;
            paramEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, propData);
        }
    }

    @Override
    public int getOpType() {
        return 38;
    }

    /**
     * Holds the sub type, the key frame lists keyed by string, and the parameter id and value; the
     * fields are package-private and read directly by the command.
     */
    public static class ParamSpec {
        int subType = -1;
        HashMap<String, List<AttributeKeyFrameModel>> keyFrames;
        int paramId = -1;
        int value;

        public ParamSpec(HashMap<String, List<AttributeKeyFrameModel>> keyFrames, int subType, int paramId, int value) {
            this.subType = subType;
            this.keyFrames = keyFrames;
            this.paramId = paramId;
            this.value = value;
        }
    }
}
