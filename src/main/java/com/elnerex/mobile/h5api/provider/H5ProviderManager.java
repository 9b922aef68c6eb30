/*
 * Holds one process-wide map from provider name to object, using a ConcurrentHashMap so threads
 * need no extra locking. Setting a name again replaces the earlier provider.
 */
package com.elnerex.mobile.h5api.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The providers the container asks for (context, style, title view ...), by interface name;
 * one for the whole process.
 */
public final class H5ProviderManager {
    private static final H5ProviderManager INSTANCE = new H5ProviderManager();

    private final Map<String, Object> providers = new ConcurrentHashMap<>();

    private H5ProviderManager() {
    }

    public static H5ProviderManager getInstance() {
        return INSTANCE;
    }

    public void setProvider(String name, Object provider) {
        if (name == null) {
            return;
        }
        // ConcurrentHashMap rejects null values, so a null provider becomes a removal.
        if (provider == null) {
            providers.remove(name);
        } else {
            providers.put(name, provider);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getProvider(String name) {
        // The cast is unchecked: a wrong T fails only where the caller uses the result.
        return name == null ? null : (T) providers.get(name);
    }

    public void removeProvider(String name) {
        if (name != null) {
            providers.remove(name);
        }
    }
}
