/*
 * Reads frame width, frame height and one further field from the engine's video info for a path
 * and wraps them in SDK types. It also maps an import format to its format value.
 */
package com.dordeno.jallarix.sdk.utils.clipcache;

import com.dordeno.jallarix.sdk.model.editor.VideoInfo;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import jallarix.engine.QEngine;
import jallarix.engine.base.QUtils;
import jallarix.engine.base.QVideoInfo;

/**
 * 视频信息
 */
public class VideoInfoUtils {

    public static VideoInfo getVideoInfo(QEngine qEngine, String videoPath) {
        QVideoInfo qVideoInfo = QUtils.getVideoInfo(qEngine, videoPath);
        if (qVideoInfo != null) {
            // Fields 3, 4 and 5 go to the VideoInfo constructor in that order; a null engine
            // result yields a default-constructed VideoInfo instead of null.
            return new VideoInfo(qVideoInfo.get(3),
                    qVideoInfo.get(4),
                    qVideoInfo.get(5));
        } else {
            return new VideoInfo();
        }
    }

    public static VeMSize getVideoSize(QEngine qEngine, String compressedFilePath) {
        VideoInfo videoInfo = getVideoInfo(qEngine, compressedFilePath);
        return new VeMSize(videoInfo.frameWidth, videoInfo.frameHeight);
    }

    public static int getVideoFormatValue(QUtils.QVideoImportFormat videoExtImportFormat) {
        // A null format falls back to 4 rather than failing.
        int videoFormat = 4;
        if (videoExtImportFormat != null) {
            videoFormat = videoExtImportFormat.mVideoFormat;
        }
        return videoFormat;
    }
}
