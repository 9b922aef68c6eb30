package com.dordeno.xyvideoplayer.proxy;

/**
 * The name the preview player gives the app's video cache proxy; it is {@link VideoProxy}.
 */
public final class RotateCommand {
    private RotateCommand() {
    }

    public static ProxyServer getInstance() {
        return VideoProxy.getInstance();
    }
}
