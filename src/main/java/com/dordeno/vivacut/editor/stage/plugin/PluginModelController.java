/*
 * Defines the operations that read and change a plugin effect. These cover cached effect data,
 * enabled state, and updates to parameters, effect range and attributes, each passed as an old and
 * a new value. They also cover the key-frame index, per-key attribute key frames, and release.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.command.ParamKeyFrameCommand;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;

import java.util.List;

public interface PluginModelController {

    EffectDataModel getCachedData();

    void clearCache();

    boolean disable();

    void setEnabled(boolean enabled);

    /**
     * update the specified value for the given plugin model param.
     */
    void updateParam(int effectIndex, ParamKeyFrameCommand.ParamSpec oldSpec, ParamKeyFrameCommand.ParamSpec newSpec);

    /**
     * Takes both effect models, the new start and end, and flags telling which of the two bounds
     * changed.
     */
    void updateEffect(
            final int effectIndex,
            EffectDataModel oldPluginModel,
            EffectDataModel newPluginModel,
            int start, int end,
            boolean isChangeStartTime, boolean isChangeEndTime);

    /**
     * update the corresponding attribute value of this plugin.
     */
    void updateAttributes(List<ThePluginModel.Attribute> oldList, List<ThePluginModel.Attribute> newList);

    void updatePlugin(ThePluginModel xytModel);

    int getKeyFrameIndex(int effectIndex);
    void setKeyFrameIndex(int keyFrameIndex);

    void setPluginPath(String filePath);
    List<AttributeKeyFrameModel> getAttributeKeyFrames(String key);

    void release();
}
