/*
 * Callbacks for an export's lifecycle: ready, progress, success with output path, failure with
 * code, cancellation, producer release.
 */
package com.dordeno.engine.layers.export;

public interface IExportListener {
    void onExportReady();
    void onExportSuccess(String path);
    void onExportFailed(int retCode, String msg);
    void onExportRunning(int progress);
    void onExportCancel();
    void onProducerReleased();
}
