/*
 * Applies a plugin model to a sub item of one storyboard effect. executeOperation locates the
 * effect and makes sure the default sub item exists. It then writes the model's attributes onto
 * the sub item effect, or replaces the sub item source with the model's xyt file, depending on
 * what EffectPropertyUtils reports. The extra model given at construction is what undo reapplies,
 * and its presence is what makes the operation ask for the storyboard.
 */
package com.dordeno.jallarix.sdk.editor.command;

import android.util.Log;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.List;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

/**
 * 专门针对插件对象的属性应用操作
 */
public class PluginApplyOperation extends EffectOperation {
    private int mIndex;
    private EffectDataModel effectInfo;
    private ThePluginModel pluginModel;
    private ThePluginModel extraPluginModel;

    /**
     * 创建特效操作对象
     *  @param index             索引
     * @param effectDataModel   特效信息
     * @param putModel      对应特效信息
     * @param editorContext    数据上下文
     */
    public PluginApplyOperation(EditorContext editorContext, int index, EffectDataModel effectDataModel, ThePluginModel putModel, ThePluginModel bgApplyRootModel) {
        super(editorContext);
        this.effectInfo = effectDataModel;
        this.pluginModel = putModel;
        this.mIndex = index;
        this.extraPluginModel = bgApplyRootModel;
    }

    /**
     * 返回特效索引
     */
    @Override
    public int getIndex() {
        return mIndex;
    }

    /**
     * 获取特效信息
     */
    @Override
    public EffectDataModel getEffectInfo() {
        return effectInfo;
    }

    /**
     * 是否需要originStoryBoard
     */
    @Override
    public boolean needsStoryboard() {
        return extraPluginModel != null;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo reapplies the extra model and has no extra model of its own, so the undo
        // reports needsStoryboard false.
        return new PluginApplyOperation(getEditor(), mIndex, effectInfo, extraPluginModel, null);
    }

    public ThePluginModel getPluginModel() {
        return pluginModel;
    }

    @Override
    public int getOpType() {
        return 37;
    }

    @Override
    public int getGroupId() {
        return effectInfo.groupId;
    }

    /**
     * 执行操作
     *
     * @return -- 是否操作成功
     */
    @Override
    public boolean executeOperation() {
        // Fails without any change when the effect is not found or no model was given; once
        // ensureSubItem has run, a later failure returns false with the effect already changed.
        QEffect effect = EffectUtils.findEffect(getEditor().getStoryboard(), getGroupId(), mIndex);
        if (effect == null || pluginModel == null) {
            return false;
        }
        if (!ensureSubItem(effect)) {
            return false;
        }
        // A sub item of the model's subtype at time 0 must exist even on the source path, although
        // that path writes to the parent effect.
        QEffect target = effect.getSubItemEffect(pluginModel.getSubType(), 0);
        if (target == null) {
            return false;
        }

        boolean isQBanana = EffectPropertyUtils.isSubItemProperty(effect, pluginModel.getSubType());

        if (isQBanana) {
            return applyAttributes(target, pluginModel);
        } else {
            return applySource(effect, pluginModel);
        }
    }

    private boolean applySource(QEffect effect, ThePluginModel model) {
        // Replaces the sub item source for the model's subtype on the parent effect, and gives
        // true only when the engine returns 0.
        return effect.setSubItemSource(buildSubItemSource(model.getXytPath(), model.getSubType()))
                == 0;
    }

    private boolean applyAttributes(QEffect effect, ThePluginModel model) {
        List<ThePluginModel.Attribute> attributes = model.getAttributes();
        // A null or empty attribute list counts as failure, not as a no-op.
        if (CollectionUtils.isNullOrEmpty(attributes)) {
            return false;
        }

        // Attributes are set in list order, and the loop stops at the first non-zero return, so
        // attributes before the failing one stay applied.
        for (ThePluginModel.Attribute attribute : attributes) {
            int retCode;
            // Attributes with a parameter id are set by id, the others as a fraction of 100
            if (attribute.mParamId > -1) {
                QStyle.QEffectPropertyData data = new QStyle.QEffectPropertyData();
                data.mID = attribute.mParamId;
                data.mValue = attribute.mValue;
                Log.d("LMM", "modifyAttrValue curValue = " + attribute.mValue);
                retCode = effect.setProperty(QEffect.PROP_EFFECT_PROPDATA, data);
            } else {
                // The value is scaled to a fraction; for example 75 becomes 0.75f.
                retCode = effect.setProperty(4164, attribute.mValue / 100f);
            }

            if (retCode != 0) {
                return false;
            }
        }

        return true;
    }

    private QEffect.QEffectSubItemSource buildSubItemSource(String xytPath, int opType) {
        QEffect.QEffectSubItemSource subItemSource = new QEffect.QEffectSubItemSource();
        subItemSource.m_fLayerID = 0;
        subItemSource.m_nEffctSubType = opType;
        subItemSource.m_nFrameType = 1;
        subItemSource.m_mediaSource = new QMediaSource(0, false, xytPath);
        // Unlike the default sub item built in ensureSubItem, this source also sets effect mode 1;
        // the opType argument is used as the sub item subtype.
        subItemSource.m_nEffectMode = 1;
        return subItemSource;
    }
}
