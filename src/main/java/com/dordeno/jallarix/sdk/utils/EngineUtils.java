package com.dordeno.jallarix.sdk.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * What the device's codecs let the engine take on.
 */
public final class EngineUtils {

    private EngineUtils() {
    }

    /**
     * The gallery's size setting: true (full HD pictures and videos) when an H.264 decoder of the
     * device takes 1920 x 1080 frames, else false (HD).
     */
    public static boolean getGalleryParam() {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (MediaCodecInfo info : codecList.getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (caps != null && caps.isSizeSupported(1920, 1080)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
