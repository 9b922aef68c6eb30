/*
 * Carries a list of plugin models plus the common fields of QRcodeModelBase, and uses the plugins
 * type string as its default type.
 */
package com.dordeno.jallarix.sdk.editor.qrcode;

import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class PluginsQRcodeModel extends QRcodeModelBase {
    private List<? extends ThePluginModel> plugins;

    public PluginsQRcodeModel(List<? extends ThePluginModel> plugins, String description, String userName, Integer engineVersion, Integer timeLength, long manageId, String type) {
        super(description, userName, engineVersion, timeLength, manageId, type);
        this.plugins = plugins;
    }

    // Default-argument constructor: each set bit in mask selects the default for that parameter.
    public PluginsQRcodeModel(List plugins, String description, String userName, Integer engineVersion, Integer timeLength, long manageId, String type, int mask, DefaultConstructorMarker marker) {
        // With one field fewer than the other models, every bit shifts down one place: 0x40 now
        // selects the plugins type, and the no-argument constructor's mask of 127 sets all seven
        // bits.
        this((mask & 1) != 0 ? (List) null : plugins, (mask & 2) != 0 ? (String) null : description,
                (mask & 4) != 0 ? (String) null : userName, (mask & 8) != 0 ? (Integer) null : engineVersion,
                (mask & 0x10) != 0 ? (Integer) null : timeLength, (mask & 0x20) != 0 ? 0L : manageId,
                (mask & 0x40) != 0 ? QRcodeType.TYPE_PLUGINS.getType() : type);
    }

    public final List<ThePluginModel> getPlugins() {
        // The unchecked cast only changes the declared element type for callers; the same list
        // instance is returned.
        return (List<ThePluginModel>) this.plugins;
    }

    public final void setPlugins(List<? extends ThePluginModel> list) {
        this.plugins = (List<ThePluginModel>) list;
    }

    public PluginsQRcodeModel() {
        this(null, null, null, null, null, 0L, null, 127, null);
    }
}
