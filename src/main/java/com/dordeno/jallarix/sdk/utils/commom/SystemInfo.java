package com.dordeno.jallarix.sdk.utils.commom;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's CPU facts, read from /proc/cpuinfo ("key : value" lines; the first value of a key wins).
 */
public final class SystemInfo {

    private SystemInfo() {
    }

    public static Map<String, String> getCpuInfoMap() {
        Map<String, String> map = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    String key = line.substring(0, colon).trim();
                    if (!map.containsKey(key)) {
                        map.put(key, line.substring(colon + 1).trim());
                    }
                }
            }
        } catch (Exception e) {
            // no cpuinfo: an empty map
        }
        return map;
    }
}
