package com.dordeno.xyvideoplayer.proxy;

/**
 * A failure of the caching proxy: opening, reading or storing a source.
 */
public class ProxyCacheException extends Exception {
    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
