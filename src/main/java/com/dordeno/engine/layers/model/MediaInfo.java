/*
 * Immutable snapshot of a media file's properties, copied field by field from an engine QVideoInfo
 * when constructed. The constants name the integer codes for container, video codec, audio codec
 * and encoder profile and level that may appear in the format fields, which hold raw ints; nothing
 * here checks that a value is one of them. toString reports only frame size and video duration.
 */
package com.dordeno.engine.layers.model;

import jallarix.engine.base.QVideoInfo;

public final class MediaInfo {

    /**
     * Container codes; 0xF and 0x10 are unused between MP3 and RAW_VIDEO.
     */
    public static final int FILE_FORMAT_UNKNOWN = 0;
    public static final int FILE_FORMAT_MP4 = 0x1;
    public static final int FILE_FORMAT_3GP = 0x2;
    public static final int FILE_FORMAT_3G2 = 0x3;
    public static final int FILE_FORMAT_M4A = 0x4;
    public static final int FILE_FORMAT_AMR = 0x5;
    public static final int FILE_FORMAT_AAC = 0x6;
    public static final int FILE_FORMAT_QCP = 0x7;
    public static final int FILE_FORMAT_SKM = 0x8;
    public static final int FILE_FORMAT_AVI = 0x9;
    public static final int FILE_FORMAT_WMA = 0xA;
    public static final int FILE_FORMAT_WMV = 0xB;
    public static final int FILE_FORMAT_ASF = 0xC;
    public static final int FILE_FORMAT_K3G = 0xD;
    public static final int FILE_FORMAT_MP3 = 0xE;
    /** 原始视频帧序列的文件格式 */
    public static final int FILE_FORMAT_RAW_VIDEO = 0x11;
    /** GIF */
    public static final int FILE_FORMAT_GIF = 0x12;

    /* Video format */
    public static final int VIDEO_FORMAT_NONE = 0;
    /**
     * Video codec codes; values 8, 9 and 11 are unused.
     */
    public static final int VIDEO_FORMAT_AUTO = 1;
    public static final int VIDEO_FORMAT_MPEG4 = 2;
    public static final int VIDEO_FORMAT_H263 = 3;
    public static final int VIDEO_FORMAT_H264 = 4;
    public static final int VIDEO_FORMAT_DX50 = 5;
    public static final int VIDEO_FORMAT_WMV = 6;
    public static final int VIDEO_FORMAT_XVID = 7;
    /** gif图片流解码 */
    public static final int VIDEO_FORMAT_GIF = 10;
    /** h265解码 */
    public static final int VIDEO_FORMAT_H265 = 12;

    /* Audio format */
    public static final int AUDIO_FORMAT_NONE = 0;
    /**
     * UNKNOWN and AUTO share the value 1, so a stored 1 cannot tell them apart.
     */
    public static final int AUDIO_FORMAT_UNKNOWN = 1;
    public static final int AUDIO_FORMAT_AUTO = 1;
    public static final int AUDIO_FORMAT_AMRNB = 2;
    public static final int AUDIO_FORMAT_QCELP = 3;
    public static final int AUDIO_FORMAT_AACLC = 4;
    public static final int AUDIO_FORMAT_EVRC = 5;
    public static final int AUDIO_FORMAT_MP3 = 6;
    public static final int AUDIO_FORMAT_AMRWB = 7;
    public static final int AUDIO_FORMAT_WMA_V1 = 8;
    public static final int AUDIO_FORMAT_WMA_V2 = 9;
    public static final int AUDIO_FORMAT_WMA_9PRO = 10;
    public static final int AUDIO_FORMAT_WMA_9LOS = 11;
    public static final int AUDIO_FORMAT_PCM = 14;
    public static final int AUDIO_FORMAT_WAV = 15;

    /**
     * H.264 profile codes run 0 to 3, while the HEVC profiles below use 0x10 and 0x11, so the two
     * sets never overlap.
     */
    public static final int H264_ENC_PROFILE_UNKNOWN = 0;
    public static final int H264_ENC_PROFILE_BASELINE = 1;
    public static final int H264_ENC_PROFILE_MAIN = 2;
    public static final int H264_ENC_PROFILE_HIGH = 3;

    public static final int H264_ENC_LEVEL_UNKNOWN = 0;
    public static final int H264_ENC_LEVEL_30 = 30;
    public static final int H264_ENC_LEVEL_31 = 31;
    public static final int H264_ENC_LEVEL_40 = 40;
    public static final int H264_ENC_LEVEL_41 = 41;

    // hevc profiles
    public static final int HEVC_ENC_PROFILE_MAIN   = 0x10;
    public static final int HEVC_ENC_PROFILE_MAIN10 = 0x11;

    // hevc levels
    public static final int HEVC_ENC_LEVEL_AUTO   = 1;

    /**
     * All fields are final, so a MediaInfo cannot change once built; values and units are whatever
     * QVideoInfo reports.
     */
    public final int fileFormat;
    public final int videoFormat;
    public final int audioFormat;
    public final int frameWidth;
    public final int frameHeight;
    public final int videoDuration;
    public final int audioDuration;
    public final int fileSize;
    public final int bitrate;
    public final int videoFrameRate;
    public final int videoBitrate;
    public final int audioSampleRate;
    public final int audioChannel;
    public final int audioBitrate;
    public final int audioBitsPerSample;
    public final int audioBlockAlign;

    /**
     * Reads slots 0 through 15 of videoInfo, one per field; the index written in each line alone
     * decides which field gets which value, so editing an index moves a value into the wrong field
     * without any error. A null videoInfo throws NullPointerException on the first get.
     */
    public MediaInfo(QVideoInfo videoInfo) {
        this.fileFormat = videoInfo.get(0);
        this.videoFormat = videoInfo.get(1);
        this.audioFormat = videoInfo.get(2);
        this.frameWidth = videoInfo.get(3);
        this.frameHeight = videoInfo.get(4);
        this.videoDuration = videoInfo.get(5);
        this.audioDuration = videoInfo.get(6);
        this.fileSize = videoInfo.get(7);
        this.bitrate = videoInfo.get(8);
        this.videoFrameRate = videoInfo.get(9);
        this.videoBitrate = videoInfo.get(10);
        this.audioSampleRate = videoInfo.get(11);
        this.audioChannel = videoInfo.get(12);
        this.audioBitrate = videoInfo.get(13);
        this.audioBitsPerSample = videoInfo.get(14);
        this.audioBlockAlign = videoInfo.get(15);
    }

    /**
     * Only width, height and video duration are printed; every other field is left out of log
     * output.
     */
    @Override
    public String toString() {
        return "MediaInfo{" +
                "frameWidth=" + frameWidth +
                ", frameHeight=" + frameHeight +
                ", videoDuration=" + videoDuration +
                '}';
    }
}
