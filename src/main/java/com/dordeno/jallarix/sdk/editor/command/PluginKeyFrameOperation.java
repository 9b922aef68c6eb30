/*
 * Writes a plugin model's attributes and then its keyframes onto the matching sub item of one
 * storyboard effect. As with the apply operation, it asks for the storyboard only when an extra
 * model is given, and its undo reruns this operation with that extra model.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QEffect;

/**
 * 专门针对插件的属性关键代操作
 */
public class PluginKeyFrameOperation extends EffectOperation {
    private int mIndex;
    private EffectDataModel effectInfo;
    private ThePluginModel pluginModel;
    private ThePluginModel extraPluginModel;

    /**
     * 创建特效操作对象
     *
     * @param index             索引
     * @param effectDataModel   特效信息
     * @param putModel      对应特效信息
     * @param editorContext    数据上下文
     */
    public PluginKeyFrameOperation(EditorContext editorContext, int index, EffectDataModel effectDataModel, ThePluginModel putModel, ThePluginModel bgApplyRootModel) {
        super(editorContext);
        this.effectInfo = effectDataModel;
        this.pluginModel = putModel;
        this.extraPluginModel = bgApplyRootModel;
        this.mIndex = index;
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

    public ThePluginModel getPluginModel() {
        return pluginModel;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo carries no extra model, so it reports needsStoryboard false.
        return new PluginKeyFrameOperation(getEditor(), mIndex, effectInfo, extraPluginModel, null);
    }

    @Override
    public int getOpType() {
        return 43;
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
        // A null effect or model fails before any change; after ensureSubItem runs, later failures
        // return false with the effect already changed.
        QEffect efeect = EffectUtils.findEffect(getEditor().getStoryboard(), getGroupId(), mIndex);
        if (efeect == null || pluginModel == null) {
            return false;
        }
        if (!ensureSubItem(efeect)) {
            return false;
        }

        // The target is the sub item of the model's subtype at time 0, and attributes and
        // keyframes are written to it rather than to the parent effect.
        QEffect target = efeect.getSubItemEffect(pluginModel.getSubType(), 0);
        if (target == null) {
            return false;
        }
        // Attributes go first and keyframes second; if writing attributes fails, the keyframes are
        // not touched, and if writing keyframes fails, the attributes stay written.
        if (!EffectPropertyUtils.applyAttributes(target, pluginModel.getAttributes())) {
            return false;
        }
        if (!EffectPropertyUtils.applyKeyFrames(pluginModel.getKeyFrame(), target)) {
            return false;
        }
        return true;
    }
}
