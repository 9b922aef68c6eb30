/*
 * Provides static string, string-set, long and boolean get and put calls over MMKV, spreading keys
 * across instances chosen from each key's hash. Every call resolves its instance through getMmkv,
 * which first initializes MMKV if needed and then opens the shard in multi-process mode.
 */
package com.dordeno.vivacut.editor.kvstore;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.tencent.mmkv.MMKV;

import java.util.Set;

public class MmkvStore {
    private static volatile Boolean initialized;
    /**
     * Changing this count remaps keys to other instances, so values stored before the change would
     * no longer be found.
     */
    private static final int SHARD_COUNT = 20;
    private static final String SHARD_PREFIX = "MMKV_KEY_";

    private static String buildShardKey(int shard, String prefix) {
        return prefix + shard;
    }

    public static String getString(String key, String def) {
        MMKV mmkv = getMmkv(key);
        return mmkv.getString(key, def);
    }

    public static Set<String> getStringSet(String key, Set<String> def) {
        MMKV mmkv = getMmkv(key);
        return mmkv.getStringSet(key, def);
    }

    public static long getLong(String key, long def) {
        MMKV mmkv = getMmkv(key);
        return mmkv.getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        MMKV mmkv = getMmkv(key);
        return mmkv.getBoolean(key, def);
    }

    public static void putString(String key, String newValue) {
        MMKV mmkv = getMmkv(key);
        mmkv.putString(key, newValue);
    }

    public static void putStringSet(String key, Set<String> newValue) {
        MMKV mmkv = getMmkv(key);
        mmkv.putStringSet(key, newValue);
    }

    public static void putLong(String key, long newValue) {
        MMKV mmkv = getMmkv(key);
        mmkv.putLong(key, newValue);
    }

    public static void putBoolean(String key, boolean newValue) {
        MMKV mmkv = getMmkv(key);
        mmkv.putBoolean(key, newValue);
    }

    private static MMKV getMmkv(String key) {
        ensureMmkvInitialized();
        // hashCode can be negative, so the remainder runs from -19 to 19. For example, a hash of
        // -27 gives shard -7 and the id "MMKV_KEY_-7". A null key throws here.
        return MMKV.mmkvWithID(buildShardKey(key.hashCode() % SHARD_COUNT,
                SHARD_PREFIX), MMKV.MULTI_PROCESS_MODE);
    }

    private static void ensureMmkvInitialized() {
        // Readiness is judged by MMKV's root directory being empty, so initialize runs at most
        // until the first successful setup.
        if (TextUtils.isEmpty(MMKV.getRootDir())) {
            MMKV.initialize(AppHolder.getApplication().getApplicationContext());
        }
    }
}
