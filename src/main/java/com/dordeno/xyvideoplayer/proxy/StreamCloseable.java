package com.dordeno.xyvideoplayer.proxy;

/**
 * Implemented by holders of streams or connections; failure to release them surfaces as
 * ProxyCacheException.
 */
public interface StreamCloseable {

    /**
     * Closes any allocated resources for the implementing classes.
     *
     * @throws ProxyCacheException if close had failed to execute correctly.
     */
    void close() throws ProxyCacheException;

}
