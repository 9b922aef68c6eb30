package com.elnerex.mobile.h5core.service;

import com.elnerex.mobile.h5api.api.ListRemoveCommand;
import com.elnerex.mobile.h5api.provider.H5ProviderManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The container's shared state: the plugin configs every page gets and the provider manager.
 * A config for a plugin class already held replaces the earlier one.
 */
public class H5Service {
    private static final Map<String, ListRemoveCommand> PLUGIN_CONFIGS = new LinkedHashMap<>();

    public H5ProviderManager getProviderManager() {
        return H5ProviderManager.getInstance();
    }

    public void addPluginConfig(ListRemoveCommand config) {
        if (config == null) {
            return;
        }
        String key = config.plugin != null ? config.plugin.getClass().getName() : config.className;
        if (key == null) {
            return;
        }
        synchronized (PLUGIN_CONFIGS) {
            PLUGIN_CONFIGS.remove(key);
            PLUGIN_CONFIGS.put(key, config);
        }
    }

    public List<ListRemoveCommand> getPluginConfigs() {
        synchronized (PLUGIN_CONFIGS) {
            return new ArrayList<>(PLUGIN_CONFIGS.values());
        }
    }
}
