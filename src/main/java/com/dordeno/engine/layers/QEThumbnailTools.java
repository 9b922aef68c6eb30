package com.dordeno.engine.layers;

import android.graphics.Bitmap;

import com.dordeno.engine.layers.thumbnail.MediaThumbnailDecoder;
import com.dordeno.engine.layers.thumbnail.XytThumbnailDecoder;
import com.dordeno.engine.layers.utils.MediaFileUtils;

import jallarix.utils.QColorSpace;

public class QEThumbnailTools {
    /**
     * 获取缩略图, 默认保留透明通道
     *
     * @param filePath media file path
     * @param width    width of thumbnail
     * @param height   height of thumbnail
     * @param frame    for image use 0, for video pass frame of ms time
     */
    public static Bitmap getThumbnail(String filePath, int width, int height, int frame) {
        // Defaults to keeping the alpha channel.
        return getThumbnail(filePath, width, height, frame, true);
    }

    /**
     * @param filePath media file path
     * @param width    width of thumbnail
     * @param height   height of thumbnail
     * @param frame    for image use 0, for video pass frame of ms time
     * @param hasAlpha keep alpha channel
     */
    public static Bitmap getThumbnail(
            String filePath,
            int width, int height, int frame,
            boolean hasAlpha) {
        int format;
        // Keeping alpha selects A8R8G8B8, otherwise R8G8B8 is used.
        if (hasAlpha) {
            format = QColorSpace.QPAF_RGB32_A8R8G8B8;
        } else {
            format = QColorSpace.QPAF_RGB32_R8G8B8;
        }
        // The extension check is case-sensitive, so ".XYT" falls through to the media type checks.
        // A null path throws here.
        if (filePath.endsWith(".xyt")) {
            return XytThumbnailDecoder.decode(filePath, width, height, format);
        } else if (MediaFileUtils.isVideoFileType(filePath)) {
            return MediaThumbnailDecoder.decodeVideo(filePath, width, height, frame, format);
        } else if (MediaFileUtils.isImageFileType(filePath)) {
            return MediaThumbnailDecoder.decodeImage(filePath, width, height, frame, format);
        }
        // Returns null for a file that is not xyt, video or image.
        return null;
    }
}
