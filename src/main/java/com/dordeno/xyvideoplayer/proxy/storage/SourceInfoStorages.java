/*
 * Makes separate in-memory source-info storages, each with its own map that is lost when the
 * process ends.
 */
package com.dordeno.xyvideoplayer.proxy.storage;

import com.dordeno.xyvideoplayer.proxy.SourceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SourceInfoStorages {
    private SourceInfoStorages() {
    }

    /**
     * A storage in memory, for the life of the process.
     */
    public static SourceInfoStorage newInstance() {
        return new SourceInfoStorage() {
            // A concurrent map, because requests on different threads can read and write it. It
            // rejects null urls and null infos.
            private final Map<String, SourceInfo> infos = new ConcurrentHashMap<>();

            @Override
            public SourceInfo get(String url) {
                return infos.get(url);
            }

            @Override
            public void put(String url, SourceInfo sourceInfo) {
                // A newer info for the same url replaces the old one.
                infos.put(url, sourceInfo);
            }
        };
    }
}
