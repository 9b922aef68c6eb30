/*
 * Callbacks for export start, progress, finish, abort, the output file name, and an error code
 * with text.
 */
package com.dordeno.jallarix.sdk.utils.export;

public interface ExportListener {
    void onStarted();

    void onProgress(float progress);

    void onFinished();

    void onAborted();

    void onFileReady(String exportFileName);

    void onErrorInfo(int errorCode, String errorInfo);

}
