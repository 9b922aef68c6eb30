/*
 * Applies style property data, and in batch mode a color curve as well, to effects of one
 * storyboard group, creating the sub items it needs on demand. In single mode executeOperation
 * writes oldSource's property data to the type 100 sub item of the effect at mIndex. In batch mode
 * applyAll reads style properties from that effect's template and the current color curve, then
 * writes both to every effect in the group. A normal run records these values in undoParams and
 * undoCurve. Undo and redo rerun the command with operationType set and take per-index values from
 * paramsByIndex and curvesByIndex, or copies of the recorded values.
 */
package com.dordeno.jallarix.sdk.editor.command;

import java.util.Map;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.constants.ClipCommand;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

public class EffectStyleCommand extends EffectOperation {
    private int mIndex;

    private EffectDataModel cacheItem;

    private int oldValue;

    /**
     * In single mode the undo command receives newSource as its oldSource, so undo writes that
     * state's property data.
     */
    private ChangeClipSpeedCommand.ClipState oldSource;
    private ChangeClipSpeedCommand.ClipState newSource;

    /**
     * Per-effect-index style data read on batch undo; the undo command gets the same map object,
     * not a copy.
     */
    public Map<Integer, QStyle.QEffectPropertyData[]> paramsByIndex;
    public QStyle.QEffectPropertyData[] undoParams;

    /**
     * Per-effect-index curves read on undo; no method here fills either map, and an undo that
     * finds no entry for an index returns false.
     */
    public Map<Integer, QKeyFrameColorCurveData> curvesByIndex;
    public QKeyFrameColorCurveData undoCurve;
    private boolean batch;

    /**
     * created is cleared when the style sub item had to be added, and keyFrameCreated is set when
     * the curve sub item had to be added.
     */
    private boolean created = true;
    private boolean keyFrameCreated = false;

    public EffectStyleCommand(EditorContext mStoryboardOpService, int index, EffectDataModel cacheItem,
                              ChangeClipSpeedCommand.ClipState oldSource, ChangeClipSpeedCommand.ClipState newSource, boolean batch) {

        super(mStoryboardOpService);

        this.mIndex = index;
        this.cacheItem = cacheItem;
        // In batch mode both sources stay null, so needsStoryboard depends on the batch flag alone
        // and oldSource is never read; outside batch mode oldSource must not be null because its
        // value is read here.
        if (!batch) {
            this.oldSource = oldSource;
            this.oldValue = oldSource.value;
            this.newSource = newSource;
        }
        this.batch = batch;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public boolean needsStoryboard() {
        return newSource != null || batch;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // Passing null as newSource makes the undo command report needsStoryboard false unless
        // batch is set.
        EffectStyleCommand op = new EffectStyleCommand(getEditor(), mIndex, cacheItem,
                newSource, null, batch);
        op.oldValue = oldValue;
        op.paramsByIndex = paramsByIndex;
        op.curvesByIndex = curvesByIndex;
        return op;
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
        if (batch) {
            return applyAll();
        } else {
            return applyStyle(mIndex, oldSource.propertyData);
        }
    }

    /**
     * Writes style data to the style sub item of the effect at index and returns false if the
     * storyboard, the data or the effect is missing. In batch undo the data comes from
     * paramsByIndex, and in batch redo from a copy of undoParams sized like the input, so in those
     * cases the input only sets the length and passes the empty check.
     */
    private boolean applyStyle(int index, QStyle.QEffectPropertyData[] newValue) {
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        if (newValue == null || newValue.length == 0) {
            return false;
        }

        QEffect effect = EffectUtils.getStoryboardEffect(getEditor().getStoryboard(),
                getGroupId(), index);
        if (effect == null) {
            return false;
        }

        if (operationType == EngineWorker.OperationType.undo && batch) {
            newValue = paramsByIndex.get(index);
            if (newValue == null) {
                return false;
            }
        } else if (operationType == EngineWorker.OperationType.redo && batch) {
            newValue = new QStyle.QEffectPropertyData[newValue.length];
            ClipRangeUtils.copyProperties(undoParams, newValue);
        }

        // When no sub item of type 100 exists, one is added and looked up again before the data is
        // applied.
        QEffect subItemEffect = effect.getSubItemEffect(100, 0.0f);
        if (subItemEffect == null) {
            created = false;
            addStyleSubItem(effect);

            subItemEffect = effect.getSubItemEffect(100, 0.0f);
        }

        int ret = EffectPropertyUtils.applyPropertyData(
                newValue, subItemEffect);
        return ret == 0;
    }

    private boolean addStyleSubItem(QEffect effect) {
        if (!ensureSubItem(effect)) {
            return false;
        }

        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_fLayerID = 0.0f;
        source.m_nEffctSubType = 100;
        source.m_nFrameType = 1;
        source.m_mediaSource = new QMediaSource(0, false,
                "assets_android://jallarix/imageeffect/" + String.format("0x%016X", 0x4B00000000080002L) + ".xyt");
        source.m_nEffectMode = 1;
        return effect.setSubItemSource(source) == 0;
    }

    /**
     * Reads style values once from the template of the effect at mIndex and applies them, with one
     * curve, to indexes 0 through count-1, stopping at the first failure. Example with count 3: if
     * indexes 0 and 1 succeed and 2 fails, the result is false and effects 0 and 1 keep their new
     * values.
     */
    private boolean applyAll() {
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        int count = EffectUtils.getEffectCount(storyboard, getGroupId());

        if (count <= 0) {
            return false;
        }

        QStyle.QEffectPropertyData[] styleValue = null;

        styleValue = EffectPropertyUtils.getStyleProperties(
                getEditor().getEngine(), ClipCacheFactory.getTemplatePath(
                        storyboard, getGroupId(),
                        mIndex),
                ClipCommand.styleTemplateId.longValue());

        QKeyFrameColorCurveData curveValue = EffectPropertyUtils
                .getColorCurveData(getEffect());
        // When the current effect has no curve data, a default curve from ColorCurveOperation is
        // used.
        if (curveValue == null) {
            curveValue = com.dordeno.jallarix.sdk.editor.command.ColorCurveOperation.createDefaultCurve();
        }

        // Only a normal run records these values, so a later redo replays what the first run
        // applied.
        if (operationType == EngineWorker.OperationType.normal) {
            undoParams = styleValue;
            undoCurve = curveValue;
        }

        for (int i = 0; i < count; i++) {
            if (!applyStyle(i, styleValue)) {
                return false;
            }

            if (!applyCurve(i, curveValue)) {
                return false;
            }
        }

        return true;
    }

    private boolean applyCurve(int index,
                               QKeyFrameColorCurveData newValue) {
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        QEffect effect = EffectUtils.getStoryboardEffect(getEditor().getStoryboard(),
                getGroupId(), index);
        if (effect == null) {
            return false;
        }

        // The undo and redo branches here do not test batch, while applyStyle's do.
        if (operationType == EngineWorker.OperationType.undo) {
            newValue = curvesByIndex.get(index);
            if (newValue == null) {
                return false;
            }
        } else if (operationType == EngineWorker.OperationType.redo) {
            newValue = new QKeyFrameColorCurveData();
            ClipRangeUtils.copyColorCurve(undoCurve, newValue);
        }

        QEffect subItemEffect = effect
                .getSubItemEffect(101, 0.0f);
        // Created on demand as with the style sub item, but here with type 101 and a failed add
        // ends the call with false.
        if (subItemEffect == null) {
            keyFrameCreated = true;
            if (!addCurveSubItem(effect)) {
                return false;
            }
            subItemEffect = effect.getSubItemEffect(101, 0.0f);
        }

        int ret = subItemEffect.setProperty(
                4229, newValue);
        return ret == 0;
    }

    private boolean addCurveSubItem(QEffect effect) {
        if (!ensureSubItem(effect)) {
            return false;
        }

        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_fLayerID = 0.0f;
        source.m_nEffctSubType = 101;
        source.m_nFrameType = 1;
        source.m_mediaSource = new QMediaSource(0, false,
                "assets_android://jallarix/imageeffect/" + String.format("0x%016X", 0x040060000028002FL) + ".xyt");
        source.m_nEffectMode = 1;
        return effect.setSubItemSource(source) == 0;
    }

    public boolean isBatch() {
        return batch;
    }

    public boolean isCreated() {
        return created;
    }

    @Override
    public int getOpType() {
        return 31;
    }
}
