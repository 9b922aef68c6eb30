package com.dordeno.xyvideoplayer.proxy.headers;

import java.util.Map;

/**
 * Extra request headers for a source url.
 */
public interface HeaderInjector {
    Map<String, String> getHeaders(String url);
}
