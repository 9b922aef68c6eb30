package com.dordeno.jallarix.sdk.utils;

import com.dordeno.vivacut.explorer.utils.MediaFileUtils;

/**
 * The media format of a file, by the type codes of MediaFileUtils (1xx audio, 2xx video, 3xx
 * image), and whether the trim and transcode take it.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    public static int getFileFormat(String path) {
        return MediaFileUtils.getFileType(path);
    }

    /** Videos and still images; a GIF (302) is no still image and is left to the caller. */
    public static boolean isSupportedFormat(int format) {
        return MediaFileUtils.isVideoType(format)
                || (MediaFileUtils.isImageType(format) && !MediaFileUtils.isGifType(format));
    }
}
