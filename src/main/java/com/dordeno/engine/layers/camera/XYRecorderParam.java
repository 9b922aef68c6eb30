/*
 * Holds the settings for one recording, read by XYCameraEngine.startRecording: output path, output
 * size, camera side, and an fps and bitrate fixed when the object is built. Only the maximum file
 * size and duration can be changed afterwards, and both default to 0.
 */
package com.dordeno.engine.layers.camera;

import com.dordeno.engine.layers.DeviceAlignFlags;
import com.dordeno.engine.layers.device.codec.CodecCapabilityHelper;
import com.dordeno.engine.layers.device.codec.HdCapabilityProbe;
import com.dordeno.engine.layers.entity.VeMSize;

import jallarix.engine.base.QUtils;

public class XYRecorderParam {
    private String outputFilePath;
    private long maxFileSize = 0;
    private int bitrate = 0;
    private int fps = 0;
    private int maxDuration = 0;
    private VeMSize outputSize;
    private boolean isFrontCamera;

    /**
     * The codec type is 2, or 4 when HD is reported supported, and the camera type is 1 for front
     * and 2 for back. Integer division turns the fps of 3333 into 33 for the bitrate call. The
     * bitrate is computed once here from the given size.
     */
    public XYRecorderParam(String path, VeMSize size, boolean isFrontCam) {
        outputFilePath = path;
        outputSize = size;
        isFrontCamera = isFrontCam;
        fps = 3333;
        int codecType = 2;
        if (HdCapabilityProbe.isHdSupported()) {
            codecType = 4;
        }

        int cameratype = 2;
        if (isFrontCam) {
            cameratype = 1;
        }

        bitrate = QUtils.caculateVideoBitrate(DeviceAlignFlags.getQEEngine(),
                codecType,
                fps / 100,
                size.width,
                size.height,
                cameratype,
                CodecCapabilityHelper.getDeviceLevel(),
                3);
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFps() {
        return fps;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public VeMSize getOutputSize() {
        return outputSize;
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }
}
