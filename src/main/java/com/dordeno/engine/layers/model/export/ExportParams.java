package com.dordeno.engine.layers.model.export;

import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.model.newlayer.impl.WatermarkLayer;

import java.io.Serializable;

/**
 * Params to export media
 */
public class ExportParams implements Serializable {

    /**
     * Changing this value makes previously serialized ExportParams unreadable.
     */
    private static final long serialVersionUID = 4603373161882089772L;

    /**
     * Values for expType. expType starts at VIDEO_EXP_TYPE_NORMAL.
     */
    public static final int VIDEO_EXP_TYPE_NORMAL = 0;
    public static final int VIDEO_EXP_TYPE_720P = 1;
    public static final int VIDEO_EXP_TYPE_1080P = 2;
    public static final int VIDEO_EXP_TYPE_2KHD = 3;
    public static final int VIDEO_EXP_TYPE_4KHD = 4;
    // output path
    public String outputPath;
    // export type
    public int expType = VIDEO_EXP_TYPE_NORMAL;
    // export gif flag
    public boolean isGif = false;
    // export webp flag
    public boolean isWebp = false;
    // encode h265 first
    public boolean isH265First = false;
    // use software codec
    public boolean isSoftwareCodec = false;
    // video bitrate scales
    public float videoBitrateScales = 1.0f;
    // custom bitrate
    public int customBitrate = -1;
    // custom fps
    public int customFps = -1;
    // encode every frame as key frame
    public boolean isFullKeyFrame;
    // custom export range.
    public VeRange exportRange = null;
    // custom export limit size.
    public VeMSize customLimitSize;
    // custom watermark
    public WatermarkLayer customWatermark;

    @Override
    public String toString() {
        // customWatermark is not printed, so params that differ only in watermark give the same
        // text.
        return "ExportParams{" +
                "outputPath='" + outputPath + '\'' +
                ", expType=" + expType +
                ", isGif=" + isGif +
                ", isWebp=" + isWebp +
                ", isH265First=" + isH265First +
                ", isSoftwareCodec=" + isSoftwareCodec +
                ", videoBitrateScales=" + videoBitrateScales +
                ", customBitrate=" + customBitrate +
                ", customFps=" + customFps +
                ", isFullKeyFrame=" + isFullKeyFrame +
                ", exportRange=" + exportRange +
                ", customLimitSize=" + customLimitSize +
                '}';
    }
}
