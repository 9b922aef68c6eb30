/*
 * Maps a file path to one of three media labels by checking the file type with the explorer's file
 * helpers.
 */
package com.dordeno.vivacut.editor.stage;

import com.dordeno.vivacut.explorer.utils.MediaFileUtils;

public class MediaTypeHelper {

    /**
     * Video is checked first. Any type that is neither video nor a non-GIF image falls through to
     * "gif", and that includes files whose type is not recognised.
     */
    public static String getMediaType(String filePath) {
        int fileType = MediaFileUtils.getFileType(filePath);
        if (MediaFileUtils.isVideoFileType(fileType)) {
            return "video";
        } else if (MediaFileUtils.isImageFileType(fileType) && !MediaFileUtils.isGifType(fileType)) {
            return "pic";
        } else {
            return "gif";
        }
    }

}
