package com.dordeno.engine.component.template;

/**
 * Told on the main thread when a batch of templates has been installed.
 */
public interface XytInstallListener {
    void onSuccess();

    void onFailed(int code);
}
