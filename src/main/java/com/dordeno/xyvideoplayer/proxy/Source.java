package com.dordeno.xyvideoplayer.proxy;

/**
 * Where the proxy reads a video from.
 */
public interface Source extends StreamCloseable {
    /** Opens the source from the byte offset on. */
    void open(long offset) throws ProxyCacheException;

    /** Reads into the buffer; -1 at the end. */
    int read(byte[] buffer) throws ProxyCacheException;
}
