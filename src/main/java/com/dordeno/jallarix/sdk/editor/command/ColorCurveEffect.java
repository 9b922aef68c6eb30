/*
 * Applies two settings to one storyboard effect, found by the cached item's group id and the
 * index: a property array written into the sub-item of type 100, and a keyframe color curve
 * written into the sub-item of type 101. Either sub-item is attached first when the effect lacks
 * it. executeOperation runs the property step before the curve step and stops at the first
 * failure, so a null or empty property array fails the whole operation and no curve is written.
 * Undo is the same class with every forward and reverse pair swapped.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

public class ColorCurveEffect extends EffectOperation {

    private int mIndex;
    private EffectDataModel cacheItem;
    /**
     * Applied by execute; reverseProperties and altColorCurve are applied only by the undo
     * operation.
     */
    private QStyle.QEffectPropertyData[] properties;
    private QStyle.QEffectPropertyData[] reverseProperties;
    /**
     * Set when the curve sub-item had to be attached during applyColorCurve.
     */
    private boolean needsInit;
    /**
     * Starts true and turns false once applyProperties finds no type-100 sub-item and attaches
     * one.
     */
    private boolean sourceReady = true;
    private long manageId;
    private long secondaryId;
    private QKeyFrameColorCurveData colorCurve;
    private QKeyFrameColorCurveData altColorCurve;

    public ColorCurveEffect(EditorContext editor, int index, EffectDataModel item, QStyle.QEffectPropertyData[] properties,
                            QStyle.QEffectPropertyData[] reverseProperties, QKeyFrameColorCurveData colorCurve, QKeyFrameColorCurveData altColorCurve, long manageId
            , long secondaryId) {
        super(editor);
        mIndex = index;
        cacheItem = item;
        this.properties = properties;
        this.reverseProperties = reverseProperties;
        this.manageId = manageId;
        this.secondaryId = secondaryId;
        this.colorCurve = colorCurve;
        this.altColorCurve = altColorCurve;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        try {
            return cacheItem.duplicate();
        } catch (Exception e) {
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
        return applyProperties(mIndex, properties)
                && applyColorCurve(mIndex);
    }

    @Override
    public boolean needsStoryboard() {
        // True when either reverse value exists, so the undo built from them has something to
        // apply.
        return reverseProperties != null || altColorCurve != null;
    }

    @Override
    public int getOpType() {
        return 32;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // Swaps each pair: the reverse properties become the ones applied, the two curves trade
        // places, and so do the two ids; e.g. manageId 7 with secondaryId 9 gives an undo with
        // manageId 9 and secondaryId 7.
        return new ColorCurveEffect(getEditor(), mIndex, cacheItem, reverseProperties, properties, altColorCurve, colorCurve, secondaryId, manageId);
    }

    private boolean applyProperties(int index, QStyle.QEffectPropertyData[] properties) {
        QStoryboard storyboard = getEditor().getStoryboard();
        // A missing storyboard or an empty array fails before any effect lookup.
        if (storyboard == null || properties == null || properties.length == 0) {
            return false;
        }

        QEffect effect = EffectUtils.getStoryboardEffect(getEditor().getStoryboard(),
                getGroupId(), index);
        if (effect == null) {
            return false;
        }

        // sub item type 100 carries the property data
        QEffect curveEffect = effect.getSubItemEffect(100, 0);
        if (curveEffect == null) {
            // Marks that the property sub-item did not exist before this call, then attaches it
            // and looks it up again.
            sourceReady = false;
            addImageSubItem(effect);
            curveEffect = effect.getSubItemEffect(100, 0);
        }

        // applyPropertyData reports success as 0; any other code fails the step.
        if (EffectPropertyUtils.applyPropertyData(properties, curveEffect) != 0) {
            return false;
        }

        return true;
    }

    private boolean addImageSubItem(QEffect effect) {
        // ensureSubItem must succeed before a sub-item source is set.
        if (!ensureSubItem(effect)) {
            return false;
        }

        // Sub type 100 and layer 0 are the pair that getSubItemEffect(100, 0) looks up afterwards.
        QEffect.QEffectSubItemSource subItem = new QEffect.QEffectSubItemSource();
        subItem.m_fLayerID = 0;
        subItem.m_nEffctSubType = 100;
        subItem.m_nFrameType = 1;
        subItem.m_mediaSource = new QMediaSource(0, false, "assets_android://jallarix/imageeffect/0x4B00000000080002.xyt");
        subItem.m_nEffectMode = 1;
        return effect.setSubItemSource(subItem) == 0;
    }

    private boolean applyColorCurve(int index) {
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        QEffect effect = EffectUtils.getStoryboardEffect(getEditor().getStoryboard(),
                getGroupId(), index);
        if (effect == null) {
            return false;
        }

        // sub item type 101 holds the color curve
        QEffect curveEffect = effect.getSubItemEffect(101, 0);
        if (curveEffect == null) {
            needsInit = true;
            // A failed attach ends the step with false before any curve is written.
            if (!addColorCurveSubItem(effect)) {
                return false;
            }
            curveEffect = effect.getSubItemEffect(101, 0);
        }


        // A null curve is replaced by the default curve and kept in the field, so getColorCurve
        // returns that default afterwards.
        if (this.colorCurve == null) {
            this.colorCurve = ColorCurveOperation.createDefaultCurve();
        }

        // setProperty returns 0 on success.
        return curveEffect.setProperty(QEffect.PROP_EFFECT_KEYFRAME_COLOR_CURVE, this.colorCurve) == 0;
    }

    private boolean addColorCurveSubItem(QEffect effect) {
        if (!ensureSubItem(effect)) {
            return false;
        }

        QEffect.QEffectSubItemSource subItem = new QEffect.QEffectSubItemSource();
        subItem.m_fLayerID = 0;
        subItem.m_nEffctSubType = 101;
        subItem.m_nFrameType = 1;
        subItem.m_mediaSource = new QMediaSource(0, false, "assets_android://jallarix/imageeffect/0x040060000028002F.xyt");
        subItem.m_nEffectMode = 1;
        return effect.setSubItemSource(subItem) == 0;
    }

    /**
     * False only after applyProperties had to attach the property sub-item.
     */
    public boolean isSourceReady() {
        return sourceReady;
    }

    public QKeyFrameColorCurveData getColorCurve() {
        return colorCurve;
    }

    public long getManageId() {
        return manageId;
    }
}
