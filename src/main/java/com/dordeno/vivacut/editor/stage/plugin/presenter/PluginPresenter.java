/*
 * Model-side controller for one plugin on a clip effect, located by the group id, index, sub type
 * and path held in pluginState. Most reads and writes fetch the effect list for the group through
 * the storyboard helper, check the index, and then act on that entry. Several writes copy the
 * effect or duplicate the plugin model and hand old and new models to the helper. The constructor
 * registers an edit listener whose events dispatchOperation maps to PluginEventListener callbacks;
 * release removes it.
 */
package com.dordeno.vivacut.editor.stage.plugin.presenter;

import com.dordeno.vivacut.editor.framework.model.DataUtils;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.plugin.PluginEventListener;
import com.dordeno.vivacut.editor.stage.plugin.PluginInfoHolder;
import com.dordeno.vivacut.editor.stage.plugin.PluginModelController;
import com.dordeno.vivacut.editor.stage.plugin.PluginStageController;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.command.ParamKeyFrameCommand;
import com.dordeno.jallarix.sdk.editor.command.PairSwapCommand;
import com.dordeno.jallarix.sdk.editor.command.PluginApplyOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginDisableOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginKeyFrameOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginRemoveOperation;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.command.event.EditEventListener;

import java.util.List;

import jallarix.engine.clip.QEffect;

public class PluginPresenter implements PluginModelController {
    EngineService engineService;
    PluginStageController.PluginState pluginState;
    PluginEventListener eventListener;

    /**
     * Built at field initialisation, so the same instance is added in the constructor and removed
     * in release.
     */
    private EditEventListener listener = new PluginPresenterListener(this);


    public PluginPresenter(EngineService engineService, PluginEventListener eventListener,final PluginStageController.PluginState targetState) {
        this.engineService = engineService;
        this.eventListener = eventListener;
        this.pluginState = targetState;
        engineService.getStoryboardHelper().addListener(listener);
    }

    /**
     * Only the first matching type in this order is handled, and unmatched operations are ignored.
     * The order matters only when an operation is an instance of more than one listed type.
     */
    final void dispatchOperation(EditOperation editOperation) {
        if (editOperation instanceof PluginApplyOperation) {
            eventListener.onClipChanged((PluginApplyOperation) editOperation);
        } else if (editOperation instanceof PluginRemoveOperation) {
            eventListener.onPrepare();
        } else if (editOperation instanceof ParamKeyFrameCommand) {
            handleParamKeyFrame((ParamKeyFrameCommand) editOperation);
        } else if (editOperation instanceof PairSwapCommand) {
            eventListener.onRefresh();
        } else if (editOperation instanceof PluginKeyFrameOperation) {
            eventListener.onEffectChanged((PluginKeyFrameOperation) editOperation);
        }else if(editOperation instanceof PluginDisableOperation) {
            eventListener.onRelease();
        }
    }

    private void handleParamKeyFrame(ParamKeyFrameCommand paramCommand) {
        eventListener.onTrackChanged(paramCommand);
    }

    @Override
    public EffectDataModel getCachedData() {
       final List<EffectDataModel> modelList = engineService.getStoryboardHelper().getClipsAt(pluginState.getGroupId());
       // Returns null when isValidIndex rejects the stored index for the group's list.
       if(CollectionUtils.isValidIndex(modelList,pluginState.getIndex())) {
            return modelList.get(pluginState.getIndex());
       }
        return null;
    }

    @Override
    public void updateAttributes(List<ThePluginModel.Attribute> mainAttributes, List<ThePluginModel.Attribute> subAttributes) {
        final List<EffectDataModel> modelList = engineService.getStoryboardHelper().getClipsAt(pluginState.getGroupId());
        if(CollectionUtils.isValidIndex(modelList,pluginState.getIndex())) {
            final EffectDataModel currentModel = modelList.get(pluginState.getIndex());
            // The helper receives a copy of the current effect alongside the new models.
            final EffectDataModel copyModel = new EffectDataModel();
            copyModel.copyFrom(currentModel);
            final ThePluginModel mainModel = new ThePluginModel(pluginState.getXytPath(),pluginState.getSubType());
            mainModel.setAttributes(mainAttributes);
            // The sub model reuses the main model's path and is null when CollectionUtils.isEmpty
            // reports no sub attributes.
            final ThePluginModel subModel = CollectionUtils.isEmpty(subAttributes) ? null : new ThePluginModel(mainModel.getXytPath(), pluginState.getSubType(),subAttributes);
            engineService.getStoryboardHelper().setPluginPair(pluginState.getIndex(),copyModel,mainModel,subModel);
        }
    }

    @Override
    public void setPluginPath(String xytPath) {
        final List<EffectDataModel> modelList = engineService.getStoryboardHelper().getClipsAt(pluginState.getGroupId());
        if(CollectionUtils.isValidIndex(modelList,pluginState.getIndex())) {
            final EffectDataModel currentModel = modelList.get(pluginState.getIndex());
            final EffectDataModel copyModel = new EffectDataModel();
            copyModel.copyFrom(currentModel);
            // Same lookup and copy as updateAttributes, but the new plugin model carries only the
            // given path and the stored sub type, passed with the flag true.
            engineService.getStoryboardHelper().setPluginFlag(pluginState.getIndex(), copyModel,
                    new ThePluginModel(xytPath, pluginState.getSubType()),true);
        }


    }

    @Override
    public void updateParam(int subType, ParamKeyFrameCommand.ParamSpec oldParams, ParamKeyFrameCommand.ParamSpec currentParams) {
        final List<EffectDataModel> modelList = engineService.getStoryboardHelper().getClipsAt(pluginState.getGroupId());
        // Here subType, not pluginState's index, selects the effect in the group, and it is also
        // passed on to updateKeyFrame.
        if(CollectionUtils.isValidIndex(modelList,subType)) {
            final EffectDataModel currentModel = modelList.get(subType);
            engineService.getStoryboardHelper().updateKeyFrame(currentModel,subType,oldParams,currentParams);
        }
    }


    @Override
    public int getKeyFrameIndex(final int position) {
        final List<EffectDataModel> modelList = engineService.getStoryboardHelper().getClipsAt(pluginState.getGroupId());
        if(CollectionUtils.isValidIndex(modelList,pluginState.getIndex())) {
            final EffectDataModel currentModel = modelList.get(pluginState.getIndex());
            final VeRange veRange = currentModel.getRange();
            if(veRange != null) {
                // Converts an absolute position to one relative to the effect's range start. For
                // example, position 1500 with range start 1000 gives 500. The method returns -1
                // when the index is rejected or the range is null.
                return position - veRange.getmPosition();
            }
        }
        return -1;
    }

    @Override
    public List<AttributeKeyFrameModel> getAttributeKeyFrames(String attr) {
        return EffectPropertyUtils.getAttributeKeyFrames(engineService.getStoryboard(), pluginState.getGroupId(), pluginState.getIndex(), pluginState.getSubType(), attr);
    }

    @Override
    public void release() {
        // Removes the same listener instance registered in the constructor.
        engineService.getStoryboardHelper().removeListener(listener);
    }

    @Override
    public void updateEffect(int index, EffectDataModel fromModel, EffectDataModel toModel, int groupId, int keyFrameIndex, boolean isTime, boolean hasEdit) {
        engineService.getStoryboardHelper().setClipPair(index, fromModel, toModel, groupId, keyFrameIndex, isTime, hasEdit);
    }

    @Override
    public void setKeyFrameIndex(int keyFrameIndex) {
        final List<EffectDataModel> modelList = engineService.getStoryboardHelper().getClipsAt(pluginState.getGroupId());
        if(CollectionUtils.isValidIndex(modelList,pluginState.getIndex())) {
            final EffectDataModel currentModel = modelList.get(pluginState.getIndex());
            if(currentModel == null) {
                return;
            }

            // Works on a duplicate of the stored plugin model; nothing is written when the effect
            // entry or the duplicate is null.
            ThePluginModel pluginModel = DataUtils.duplicatePlugin(engineService.getStoryboard(), pluginState.getIndex(), pluginState.getGroupId(), pluginState.getSubType(), pluginState.getXytPath());
            if(pluginModel == null) {
                return;
            }

            // The key-frame index is stored into the duplicate's sub type before setPlugin.
            pluginModel.setSubType(keyFrameIndex);
            engineService.getStoryboardHelper().setPlugin(pluginState.getIndex(), currentModel, pluginModel);
        }
    }

    @Override
    public boolean disable() {
        // Returns property 4332 of the sub-item effect only when it is a Boolean. It returns false
        // when the effect is null or the property has another type.
        final QEffect qEffect = EffectPropertyUtils.getSubItemEffect(engineService.getStoryboard(), pluginState.getGroupId(), pluginState.getIndex(), pluginState.getSubType());
        if(qEffect != null) {
            Object enableObj = qEffect.getProperty(4332);
            if(enableObj instanceof Boolean) {
                return (boolean) enableObj;
            }
        }
        return false;
    }

    @Override
    public void setEnabled(boolean disableValue) {
        final List<EffectDataModel> modelList = engineService.getStoryboardHelper().getClipsAt(pluginState.getGroupId());
        if(CollectionUtils.isValidIndex(modelList,pluginState.getIndex())) {
            final EffectDataModel currentModel = modelList.get(pluginState.getIndex());
            if(currentModel == null) {
                return;
            }
            ThePluginModel pluginModel = DataUtils.duplicatePlugin(engineService.getStoryboard(), pluginState.getIndex(), pluginState.getGroupId(), pluginState.getSubType(), pluginState.getXytPath());
            if(pluginModel == null) {
                return;
            }
            // Same duplicate as in setKeyFrameIndex, with the disable flag taken from the argument
            // before it goes to removePlugin.
            pluginModel.setDisable(disableValue);
            engineService.getStoryboardHelper().removePlugin(pluginState.getIndex(), currentModel, pluginModel);
        }
    }

    @Override
    public void clearCache() {
        // Stores a duplicate of the current plugin in the PluginInfoHolder singleton, and nothing
        // when the duplicate is null. Unlike the writers above, it does not look up the effect
        // list first.
        ThePluginModel pluginModel = DataUtils.duplicatePlugin(engineService.getStoryboard(), pluginState.getIndex(), pluginState.getGroupId(), pluginState.getSubType(), pluginState.getXytPath());
        if(pluginModel == null) {
            return;
        }
        PluginInfoHolder.getInstance().setPluginModel(pluginModel);
    }

    @Override
    public void updatePlugin(ThePluginModel oldModel){
        final List<EffectDataModel> modelList = engineService.getStoryboardHelper().getClipsAt(pluginState.getGroupId());
        if(CollectionUtils.isValidIndex(modelList,pluginState.getIndex())) {
            final EffectDataModel currentModel = modelList.get(pluginState.getIndex());
            if(currentModel == null) {
                return;
            }
            ThePluginModel pluginModel = DataUtils.duplicatePlugin(engineService.getStoryboard(), pluginState.getIndex(), pluginState.getGroupId(), pluginState.getSubType(), pluginState.getXytPath());
            // Hands the caller's oldModel and a fresh duplicate of the current plugin to
            // removePluginPair with the current effect.
            engineService.getStoryboardHelper().removePluginPair(pluginState.getIndex(), currentModel, oldModel, pluginModel);
        }
    }
}
