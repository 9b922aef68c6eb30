/*
 * Removes the sub item named by a plugin model's subtype from one storyboard effect, and offers as
 * undo a source operation built from the same index, effect info and model. The flag given at
 * construction fixes whether it needs the storyboard.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QEffect;

/**
 * 删除插件操作类型
 */
public class PluginRemoveOperation extends EffectOperation {
    private int mIndex;
    private EffectDataModel effectInfo;
    private ThePluginModel pluginModel;
    private boolean extraEnabled;

    /**
     * 创建特效操作对象
     * @param index             索引
     * @param editContext 数据上下文
     * @param effectDataModel   特效信息
     * @param pluginModel      对应特效信息
     */
    public PluginRemoveOperation(EditorContext editContext, int index, EffectDataModel effectDataModel, ThePluginModel pluginModel, boolean extraEnabled) {
        super(editContext);
        this.effectInfo = effectDataModel;
        this.pluginModel = pluginModel;
        this.mIndex = index;
        this.extraEnabled = extraEnabled;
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
        return extraEnabled;
    }

    @Override
    public int getOpType() {
        return 36;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo is built from the same model this operation removes, with false as its last
        // argument.
        return new PluginSourceOperation(getEditor(), mIndex, effectInfo, pluginModel, false);
    }

    @Override
    public int getGroupId() {
        return effectInfo.groupId;
    }

    @Override
    public boolean executeOperation() {
        // pluginModel must be non-null, because its subtype is read without a check once the
        // effect is found; only a missing effect returns false.
        QEffect effect = EffectUtils.findEffect(getEditor().getStoryboard(), getGroupId(), mIndex);
        if (effect == null) {
            return false;
        }
        // The result of the destroy call is not checked, so success is reported whenever the
        // effect was found.
        effect.destorySubItemEffect(pluginModel.getSubType(), 0);
        return true;
    }
}
