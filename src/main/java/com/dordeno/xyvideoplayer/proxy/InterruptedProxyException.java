package com.dordeno.xyvideoplayer.proxy;

/**
 * Shows that proxy was interrupted during processing.
 */
public class InterruptedProxyException extends ProxyCacheException {
    /**
     * Thrown by HttpUrlSource.read when the underlying read raises InterruptedIOException.
     */
    public InterruptedProxyException(String message, Throwable cause) {
        super(message, cause);
    }
}
