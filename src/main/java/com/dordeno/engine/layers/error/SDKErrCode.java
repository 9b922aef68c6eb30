/*
 * Integer result codes shared by the SDK layer, where zero means success and every other constant
 * names one failure.
 */
package com.dordeno.engine.layers.error;

public interface SDKErrCode {

    /** The corresponding error(or successfully) code in Java */
    int RESULT_OK = 0;  //  no error

    int ERR_FAIL = 0x0001;
    int ERR_INVALID_PARAMETER = 0x0002;
    int ERR_NO_MEMORY = 0x0003;
    int ERR_UNSUPPORTED = 0x0004;
    int ERR_NOT_READY = 0x0005;
    int ERR_BUSY = 0x0006;
    int ERR_ENGINE_IS_NULL = 0x0007;
    int ERR_INVALID_LAYER_ID = 0x000F;  // 无效图层ID ?
    int ERR_INVALID_OR_UNSUPPORTED_FILE = 0x0019;
    int ERR_NO_DISK = 0x000B;
    int ERR_DISK_PERMISSION = 0x000C;
    int ERR_FRAME_PARAM4EFFECT_INVALID = 0x0064;
    int ERR_NO_VIDEO_TRACK = 0x0015;
    int ERR_UNSUPPORTED_VIDEO_CODEC = 0x0016;
    int ERR_UNSUPPORTED_AUDIO_CODEC = 0x0017;
    int ERR_UNSUPPORTED_VIDEO_RESOLUTION = 0x0018;
    /**
     * ERR_XYT_NOT_FIND and ERR_XYT_NOT_FOUND carry different values, so a check must use whichever
     * constant the returning code uses.
     */
    int ERR_XYT_NOT_FIND = 0x0028;
    int ERR_XYT_NOT_FOUND = 0x0012;
    int ERR_SLIDE_FILETYPE_NOMATCH = 0x001F;

    /** HardWare RespCode && Sdk errCode */
    int HW_ERR_CODE = 0x1000500E;
    /**
     * The engine-level codes here sit far above the small codes above, whose largest is 0x64, so
     * the two ranges never collide.
     */
    int ERR_ENGINE_HW_FAIL = 0x8FE00D;  // 硬件错误
    int ERR_ENGINE_NO_SPACE = 0x8FE00C; // 占用platform资源超限
    int ERR_ENGINE_XYT_LOST = 0x875027; // 蒙板XYT名称不存在，导致取不到值
}
