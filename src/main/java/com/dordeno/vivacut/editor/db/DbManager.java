/*
 * Keeps one opened DbProvider per database file name and asks it for the store of a given entity
 * class. Only "colors.db" is recognised. For any other name getDao returns null, and that miss is
 * not cached, so each later call checks again.
 */
package com.dordeno.vivacut.editor.db;

import android.content.Context;

import com.dordeno.vivacut.editor.colors.ColorDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens each editor database by its file name once and hands out its entity stores.
 */
public final class DbManager {

    private static final Map<String, DbProvider> providers = new HashMap<>();

    private DbManager() {
    }

    /**
     * The method is synchronized so that two threads asking for the same new name cannot both
     * create and init a provider. A provider goes into the map only after init returns, so if init
     * throws, nothing is cached.
     */
    public static synchronized <T> EntityStore<T> getDao(Context context, String dbName, Class<? extends T> clazz) {
        DbProvider provider = providers.get(dbName);
        if (provider == null) {
            provider = createProvider(dbName);
            if (provider == null) {
                return null;
            }
            provider.init(context);
            providers.put(dbName, provider);
        }
        return provider.getDao(clazz);
    }

    private static DbProvider createProvider(String dbName) {
        if ("colors.db".equals(dbName)) {
            return new ColorDatabase();
        }
        return null;
    }
}
