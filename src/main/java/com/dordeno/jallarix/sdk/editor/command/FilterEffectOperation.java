/*
 * Applies a filter to one effect of a storyboard group or, when the params are flagged enabled, to
 * every other effect in that group. executeOperation chooses the effect indexes, and applyParams
 * routes each one by the params type. Type 0 installs the filter file as sub item source 2 and,
 * unless the value is 100, then sets its strength. Other types only set the property on the sub
 * item, installing the source first when it is missing. Undo applies otherParams to the same
 * model; when otherParams is null there is no undo.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

public class FilterEffectOperation extends EffectOperation {

    private String outputPath;
    /**
     * Starts true and is cleared once applyFilterSource gets past ensureSubItem; read through
     * isNeedsUpdate.
     */
    private boolean needsUpdate = true;

    /**
     * mType 0 means the filter source is replaced; any other value only adjusts a property. A
     * paramId above -1 picks a property id; otherwise the value is set as a fraction of 100.
     */
    public static class FilterParams {
        private String filterPath;
        private int paramId;
        private int value;
        private String label;
        private int mType;
        private boolean enabled;

        public FilterParams(String filterPath, int id, int value, String label, int type, boolean enabled) {
            this.filterPath = filterPath;
            this.paramId = id;
            this.value = value;
            this.label = label;
            this.mType = type;
            this.enabled = enabled;
        }

        public int getValue() {
            return value;
        }

        public String getFilterPath() {
            return filterPath;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    private int mIndex;
    private EffectDataModel clip;

    private FilterParams filterParams;
    private FilterParams otherParams;

    public FilterEffectOperation(EditorContext editor, int index, EffectDataModel clip, FilterParams filterParams, FilterParams otherParams) {
        super(editor);
        mIndex = index;
        this.clip = clip;
        this.filterParams = filterParams;
        this.otherParams = otherParams;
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
        // True when there is an undo state to apply or when the params cover the whole group.
        return otherParams != null || filterParams.isEnabled();
    }

    @Override
    public boolean isStoryboardRecorded() {
        return filterParams.isEnabled();
    }

    @Override
    protected EditOperation createUndoOperation() {
        if (otherParams != null) {
            // The undo passes null as its own otherParams, so the undo has no undo of its own, and
            // its needsStoryboard depends only on otherParams being enabled.
            FilterEffectOperation undoOp = new FilterEffectOperation(getEditor(), getIndex(), clip, otherParams, null);
            undoOp.setOutputPath(getOutputPath());
            return undoOp;
        }

        return null;
    }

    @Override
    public boolean executeOperation() {
        // Enabled params skip mIndex. For example, with 3 effects and mIndex 1, only indexes 0 and
        // 2 change. Failures on single effects are ignored, so the result is true whenever the
        // count is positive.
        if (filterParams.isEnabled()) {
            int effectCount = EffectUtils.getEffectCount(getEditor().getStoryboard(), clip.groupId);
            if (effectCount <= 0) {
                return false;
            }

            for (int i = 0; i < effectCount; i++) {
                if (i != mIndex) {
                    applyParams(i);
                }
            }
            return true;
        }
        return applyParams(mIndex);
    }

    private boolean applyParams(int index) {
        if (filterParams.mType == 0) {
            return applyFilterSource(index);
        }

        return applySubItemProperty(index);
    }

    private boolean applyFilterSource(int index) {
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        if (!ensureSubItem(effect)) {
            return false;
        }

        needsUpdate = false;

        QEffect.QEffectSubItemSource subItemSource = new QEffect.QEffectSubItemSource();
        subItemSource.m_fLayerID = 0.0f;
        subItemSource.m_nEffctSubType = 2;
        subItemSource.m_nFrameType = 1;
        subItemSource.m_mediaSource = new QMediaSource(0, false, filterParams.filterPath);
        subItemSource.m_nEffectMode = 1;
        if (effect.setSubItemSource(subItemSource) != 0) {
            return false;
        }

        // A value of 100 returns right after the source is installed, and no strength property is
        // written.
        if (filterParams.value == 100) {
            return true;
        }

        return applySubItemProperty(index);
    }

    public FilterParams getFilterParams() {
        return filterParams;
    }

    private boolean applySubItemProperty(int index) {
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }

        QEffect subItemEffect = effect.getSubItemEffect(2, 0.0f);
        if (subItemEffect == null) {
            // A missing sub item gets its source installed first. Because applyFilterSource calls
            // back into this method unless the value is 100, the property can be written twice on
            // this path.
            applyFilterSource(index);
            subItemEffect = effect.getSubItemEffect(2, 0.0f);
        }
        if (subItemEffect == null) {
            return false;
        }
        int res;
        // Example: value 75 with paramId -1 sets 0.75 on property 4164; with paramId 3 it sets
        // PROPDATA with id 3 and value 75.
        if (filterParams.paramId > -1) {
            QStyle.QEffectPropertyData data = new QStyle.QEffectPropertyData();
            data.mID = filterParams.paramId;
            data.mValue = filterParams.value;
            res = subItemEffect.setProperty(QEffect.PROP_EFFECT_PROPDATA, data);
        } else {
            res = subItemEffect.setProperty(4164, filterParams.value / 100.0f);
        }
        return res == 0;
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    public String getFilterPath() {
        return filterParams.getFilterPath();
    }

    public boolean isEnabled() {
        return filterParams.isEnabled();
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public int getOpType() {
        return 19;
    }

    /**
     * Reported as undo-only to the EffectOperation base, as MotionTileEffectOperation also does.
     */
    @Override
    protected boolean isUndoOnly() {
        return true;
    }

    /**
     * An effect's filter is set on that effect alone (a filter on every clip is ClipEditCallback.updateClipFilter).
     */
    public boolean isApplyAll() {
        return false;
    }
}
