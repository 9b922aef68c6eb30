/*
 * Checks through MediaCodecList whether any H.264 encoder on the device accepts a frame size, for
 * 2K and 4K export. Each call lists the codecs again; nothing is cached.
 */
package com.dordeno.jallarix.sdk.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Which export resolutions above 1080p the device's video encoders can write.
 */
public final class ExportResolutionUtils {

    private ExportResolutionUtils() {
    }

    /** 2560 x 1440. */
    public static boolean isSupport2K() {
        return isEncoderSizeSupported(2560, 1440);
    }

    /** 3840 x 2160. */
    public static boolean isSupport4K() {
        return isEncoderSizeSupported(3840, 2160);
    }

    /** Whether an H.264 encoder of the device takes frames of this size. */
    private static boolean isEncoderSizeSupported(int width, int height) {
        // REGULAR_CODECS leaves out codecs meant only for tunneled or secure playback.
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (MediaCodecInfo info : codecList.getCodecInfos()) {
            // Decoders are skipped because only writing matters for export.
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                    // The capabilities are null for a codec that is not a video codec; one codec
                    // that fits is enough.
                    if (caps != null && caps.isSizeSupported(width, height)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
