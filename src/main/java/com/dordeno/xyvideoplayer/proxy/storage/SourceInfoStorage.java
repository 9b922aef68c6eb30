package com.dordeno.xyvideoplayer.proxy.storage;

import com.dordeno.xyvideoplayer.proxy.SourceInfo;

/**
 * Keeps what is known of each source url between requests.
 */
public interface SourceInfoStorage {
    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);
}
