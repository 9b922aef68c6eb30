/*
 * Extends its parent type only with a settable cache listener.
 */
package com.dordeno.xyvideoplayer.proxy;

class ListenableSource extends ProxySource {
    private CacheListener listener;

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }
}
