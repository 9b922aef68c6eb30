package com.dordeno.vivacut.editor.stage;

import com.dordeno.jallarix.sdk.utils.FileTypeUtils;

public class MediaTypeHelper {

    /**
     * Anything that is neither a video nor a photo file type is reported as "gif", including
     * unrecognised paths.
     */
    public static String getMediaType(String filePath) {
        int fileType = FileTypeUtils.getFileType(filePath);
        if (FileTypeUtils.isVideoFileType(fileType)) {
            return "video";
        } else if (FileTypeUtils.isPhotoFileType(fileType)) {
            return "pic";
        } else {
            return "gif";
        }
    }

}
