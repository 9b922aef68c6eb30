/*
 * Groups the enums used for camera options: flash mode, which camera (back, front or none), frame
 * ratio, and landscape or portrait orientation.
 */
package com.dordeno.engine.layers.camera;

public class XYCameraConst {

    public enum FlashMode {
        FLASH_ON,
        FLASH_TORCH,
        FLASH_OFF,
        FLASH_AUTO
    }

    public enum CameraId {
        CAMERA_BACK,
        CAMERA_FRONT,
        CAMERA_NONE
    }

    public enum RatioMode {
        RATIO_16_9,
        RATIO_4_3,
        RATIO_1_1
    }

    public enum CameraDegrees {
        DEGREES_LANDSCAPE_LEFT,
        DEGREES_LANDSCAPE_RIGHT,
        DEGREES_PORTRAIT
    }

}
