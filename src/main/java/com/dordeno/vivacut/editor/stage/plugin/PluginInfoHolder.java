/*
 * Keeps one process-wide holder of the current plugin model, created lazily through the
 * holder-class idiom. Readers get the result of obtain or compare a path against the model's xyt
 * path. Both return null or false when no model is set.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;

public class PluginInfoHolder {

    private ThePluginModel pluginModel;


    private static class InstanceHolder {
        static PluginInfoHolder INSTANCE = new PluginInfoHolder();
    }

    private PluginInfoHolder() {
    }

    public static PluginInfoHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void setPluginModel(ThePluginModel pluginModel) {
        this.pluginModel = pluginModel;
    }

    public ThePluginModel getPluginModelCopy() {
        return pluginModel != null ? pluginModel.obtain() : null;
    }

    public boolean isSamePluginPath(String pluginPath){
        return pluginModel != null && TextUtils.equals(pluginPath, pluginModel.getXytPath());
    }
}
