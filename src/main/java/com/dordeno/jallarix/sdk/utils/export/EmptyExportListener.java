/*
 * Implements every ExportListener callback with an empty body, so it can be passed where a
 * listener is required, or extended to override only some callbacks.
 */
package com.dordeno.jallarix.sdk.utils.export;

public class EmptyExportListener implements ExportListener {
    @Override
    public void onStarted() {

    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onAborted() {
    }

    @Override
    public void onFileReady(String exportFileName) {

    }

    @Override
    public void onErrorInfo(int errorCode, String errorInfo) {
    }
}
