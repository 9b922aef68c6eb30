/*
 * A header injector that returns the same empty map for every url.
 */
package com.dordeno.xyvideoplayer.proxy.headers;

import java.util.Collections;
import java.util.Map;

/**
 * Adds no headers.
 */
public class NoOpHeaderInjector implements HeaderInjector {
    @Override
    public Map<String, String> getHeaders(String url) {
        return Collections.emptyMap();
    }
}
