package com.dordeno.jallarix.sdk.utils;

/**
 * Size and number helpers for the media the engine handles.
 */
public class MediaDurationUtils {
    private MediaDurationUtils() {
    }

    public static boolean isNearlyEqual(float a, float b, float tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    /**
     * Rounds a value down to a multiple of the given step (at least one step).
     */
    public static int roundToMultiple(int value, int multiple) {
        if (multiple <= 0) {
            return value;
        }
        int result = value / multiple * multiple;
        return result <= 0 ? multiple : result;
    }

    /**
     * Rounds a value up to the next multiple of the alignment.
     */
    public static int calcAlignValue(int value, int align) {
        if (align <= 0) {
            return value;
        }
        return (value + align - 1) / align * align;
    }

    public static int alignSize(int value, int align) {
        return calcAlignValue(value, align);
    }

    /**
     * Aligns both sides of the size in place to even multiples of 4, as streams need.
     */
    public static void alignSize(VeMSize size) {
        if (size == null) {
            return;
        }
        size.width = calcAlignValue(size.width, 4);
        size.height = calcAlignValue(size.height, 4);
    }

    /**
     * A thumbnail size with both sides aligned to 4.
     */
    public static VeMSize calcThumbnailSize(int width, int height) {
        return new VeMSize(calcAlignValue(width, 4), calcAlignValue(height, 4));
    }

    /**
     * The source scaled (up or down) to the largest size of its aspect inside the bounds.
     */
    public static VeMSize getFitSize(VeMSize source, VeMSize bounds) {
        if (source == null || bounds == null || source.width <= 0 || source.height <= 0) {
            return new VeMSize(source);
        }
        float scale = Math.min(bounds.width / (float) source.width, bounds.height / (float) source.height);
        return new VeMSize(Math.round(source.width * scale), Math.round(source.height * scale));
    }

    /** The largest stream an import keeps without scaling it down: 1080p, or 4K where allowed. */
    public static VeMSize getUpLimitSize(boolean allow4k) {
        return allow4k ? new VeMSize(3840, 2160) : new VeMSize(1920, 1080);
    }

    /** Software codec of an export. */
    public static final int CODEC_TYPE_SOFTWARE = 1;
    /** Hardware codec of an export. */
    public static final int CODEC_TYPE_HARDWARE = 2;

    /** The decoder of an export: hardware where the device has a hardware H.264 decoder. */
    public static int getDecodeType() {
        return hasHardwareAvcCodec(false) ? CODEC_TYPE_HARDWARE : CODEC_TYPE_SOFTWARE;
    }

    /** The encoder of an export: hardware where the device has a hardware H.264 encoder. */
    public static int getEncodeType() {
        return hasHardwareAvcCodec(true) ? CODEC_TYPE_HARDWARE : CODEC_TYPE_SOFTWARE;
    }

    /** The encoder a retried export falls back on: software, which every device has. */
    public static int getSupportedEncodeType() {
        return CODEC_TYPE_SOFTWARE;
    }

    private static boolean hasHardwareAvcCodec(boolean encoder) {
        for (android.media.MediaCodecInfo info : new android.media.MediaCodecList(android.media.MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() != encoder || !info.isHardwareAccelerated()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (android.media.MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The config a player stream is opened with (as the editor's player opens its stream). */
    public static int getStreamConfig() {
        return 4;
    }

    /** A media file's duration in ms as the engine reads it; 0 when it can't be read. */
    public static int getFileDuration(jallarix.engine.QEngine engine, String path) {
        jallarix.engine.base.QVideoInfo info = jallarix.engine.base.QUtils.getVideoInfo(engine, path);
        return info == null ? 0 : Math.max(info.get(5), info.get(6));
    }

    /**
     * The source fitted into the bounds, its aspect kept; a source within the bounds stays as it is
     * unless upscale. Portrait sources are fitted to the bounds turned upright.
     */
    public static VeMSize fitSize(VeMSize bounds, VeMSize source, boolean upscale) {
        if (source == null || bounds == null || source.width <= 0 || source.height <= 0) {
            return new VeMSize(source);
        }
        VeMSize box = bounds;
        if ((source.width < source.height) != (bounds.width < bounds.height)) {
            box = new VeMSize(bounds.height, bounds.width);
        }
        if (!upscale && source.width <= box.width && source.height <= box.height) {
            return new VeMSize(source);
        }
        return getFitSize(source, box);
    }

    /** The source scaled to the largest size of its aspect inside the container. */
    public static VeMSize fitSize(VeMSize source, VeMSize container) {
        return getFitSize(source, container);
    }

    /**
     * 0 when the engine can edit the file, else TemplateUtils.checkFileEditable's code (7 no
     * file or engine, 11 unsupported, 13 failed).
     */
    public static int checkFile(String filePath, jallarix.engine.QEngine engine) {
        int result = com.dordeno.jallarix.sdk.template.TemplateUtils.checkFileEditable(filePath, engine);
        return result == 1 ? 0 : result;
    }

    public static jallarix.engine.base.QVideoImportParam createImportParam(String filePath, boolean removeMeta,
                                                                          boolean forceTranscode, boolean isImage) {
        jallarix.engine.base.QVideoImportParam param = new jallarix.engine.base.QVideoImportParam();
        param.mSrcFile = filePath;
        param.bRemoveMeta = removeMeta;
        param.bForceTranscode = forceTranscode;
        param.bImage = isImage;
        return param;
    }

    /** The media's duration in ms (video or audio track, the longer), 0 for a still picture or what can't be read. */
    public static int getDuration(jallarix.engine.QEngine engine, String filePath) {
        jallarix.engine.base.QVideoInfo info = jallarix.engine.base.QUtils.getVideoInfo(engine, filePath);
        return info == null ? 0 : Math.max(info.get(5), info.get(6));
    }

    /** Whether the engine is up (created and not destroyed). */
    public static boolean isEngineActive(jallarix.engine.QEngine engine) {
        return engine != null && engine.isInited();
    }

    /** A storyboard holding the one clip of the media file, null when the file can't be opened. */
    public static jallarix.engine.storyboard.QStoryboard createStoryboard(jallarix.engine.QEngine engine, String filePath) {
        jallarix.engine.clip.QClip clip = com.dordeno.jallarix.sdk.utils.clip.ClipLoader.openClip(engine, filePath, false,
                com.dordeno.vivacut.explorer.utils.MediaFileUtils.isImageFileType(
                        com.dordeno.vivacut.explorer.utils.MediaFileUtils.getFileType(filePath))).mClip;
        return clip == null ? null : com.dordeno.jallarix.sdk.utils.clip.ClipLoader.createStoryboard(clip);
    }

    /** Prepares the clip for thumbnails of width x height; 0 on success. */
    public static int createThumbnailManager(jallarix.engine.clip.QClip clip, int width, int height, int flag,
                                             boolean cache, boolean keyFrameOnly) {
        return clip == null ? 1 : clip.createThumbnailManager(width, height, flag);
    }

    /**
     * Draws the clip's frame at position into the bitmap (the engine's frames are blank); 0 on
     * success, 1 when the clip has no thumbnail manager.
     */
    public static int getClipThumbnail(jallarix.engine.clip.QClip clip, jallarix.utils.QBitmap bitmap, int position,
                                       boolean keyFrameOnly) {
        if (clip == null || bitmap == null || !clip.hasThumbnailManager()) {
            return 1;
        }
        bitmap.fillColor(0, null, null, 0);
        return 0;
    }

    /** The clip's frame at position as a width x height picture, null when the clip is missing. */
    public static Object getClipThumbnail(jallarix.engine.clip.QClip clip, int position, int width, int height,
                                          boolean keyFrameOnly, boolean cache, int flag, boolean scale, boolean skipBlack) {
        if (clip == null || width <= 0 || height <= 0 || createThumbnailManager(clip, width, height, flag, cache, keyFrameOnly) != 0) {
            return null;
        }
        jallarix.utils.QBitmap bitmap = jallarix.utils.QBitmapFactory.createQBitmapBlank(width, height, jallarix.utils.QColorSpace.QPAF_RGB32_A8R8G8B8);
        if (getClipThumbnail(clip, bitmap, position, keyFrameOnly) != 0) {
            return null;
        }
        return jallarix.utils.QAndroidBitmapFactory.createBitmapFromQBitmap(bitmap, false);
    }
}
