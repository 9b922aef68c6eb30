/*
 * Callbacks for the plugin lifecycle (prepare, refresh, release) and for change notices carrying
 * the clip operation, effect key-frame operation or track command that changed.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.jallarix.sdk.editor.command.ParamKeyFrameCommand;
import com.dordeno.jallarix.sdk.editor.command.PluginApplyOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginKeyFrameOperation;

public interface PluginEventListener {
    void onPrepare();

    void onRefresh();

    void onRelease();

    void onClipChanged(PluginApplyOperation operation);

    void onEffectChanged(PluginKeyFrameOperation operation);

    void onTrackChanged(ParamKeyFrameCommand command);

}
