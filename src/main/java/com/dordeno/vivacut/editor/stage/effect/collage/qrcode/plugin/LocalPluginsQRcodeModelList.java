/*
 * Mutable holder for a list of plugin QR code models; the setter stores the given list reference,
 * and the getter returns null until a list is set.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import com.dordeno.jallarix.sdk.editor.qrcode.PluginsQRcodeModel;

import java.util.List;

public class LocalPluginsQRcodeModelList {
    private List<PluginsQRcodeModel> plugins;

    public List<PluginsQRcodeModel> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginsQRcodeModel> plugins) {
        this.plugins = plugins;
    }
}
