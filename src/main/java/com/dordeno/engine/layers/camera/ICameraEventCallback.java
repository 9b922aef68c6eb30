/*
 * Declares the callbacks a camera client implements to hear about connection, preview, capture,
 * recording progress and limits, face detection, and a pip source object reaching its end.
 */
package com.dordeno.engine.layers.camera;

import jallarix.utils.WorkThreadTaskItem;

public interface ICameraEventCallback {

    void onConnectResult(boolean result);

    void onDisConnect();

    void onPreviewStart();

    void onPreviewStop();

    void onCaptureDone(final String path);

    void onRecorderReady();

    void onRecorderStop(WorkThreadTaskItem item);

    void onRecorderDurationExceeded();

    void onRecorderSizeExceeded();

    void onRecorderRunning(long duration);

    void onRecorderPaused();

    void onFaceDetectResult(boolean result);

    void onPipSrcObjEnd();

}
