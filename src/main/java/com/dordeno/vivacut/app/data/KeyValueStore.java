/*
 * A process-wide, in-memory string map behind static put, get and remove; get returns null for a
 * missing key. ProjectType reads, writes and clears one fixed key holding the current project's
 * type.
 */
package com.dordeno.vivacut.app.data;

import java.util.HashMap;
import java.util.Map;

public final class KeyValueStore {
    private static final Map<String, String> store = new HashMap<>();

    public static void put(String key, String data) {
        store.put(key, data);
    }

    public static String get(String key) {
        return store.get(key);
    }

    public static void remove(String key) {
        store.remove(key);
    }

    /**
     * 当前工程的 type
     */
    public static class ProjectType {
        public static void log(String type){
            put("key_project_type", type);
        }

        public static String value(){
            return get("key_project_type");
        }

        public static void clear(){
            remove("key_project_type");
        }
    }

}
