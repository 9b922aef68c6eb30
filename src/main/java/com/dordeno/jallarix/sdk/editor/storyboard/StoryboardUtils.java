package com.dordeno.jallarix.sdk.editor.storyboard;

import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import jallarix.engine.storyboard.QStoryboard;

/**
 * Export settings taken from the storyboard and the chosen quality.
 */
public final class StoryboardUtils {

    /** Frame rate of an export when none was chosen. */
    public static final int DEFAULT_FPS = 30;

    private StoryboardUtils() {
    }

    /**
     * The export size for the params' quality code (0 480p, 1 720p, 2 1080p, 4 2K, 5 4K; a GIF keeps
     * 480p): the project's stream size scaled so its shorter side is that many lines, aspect kept,
     * both sides even. A project without a size exports at 16:9.
     */
    public static VeMSize getExportSize(VideoExportParamsModel params) {
        int lines;
        switch (params.expType) {
            case 1:
                lines = 720;
                break;
            case 2:
                lines = 1080;
                break;
            case 4:
                lines = 1440;
                break;
            case 5:
                lines = 2160;
                break;
            default:
                lines = 480;
                break;
        }
        VeMSize stream = params.mStreamSizeVe;
        if (stream == null || stream.width <= 0 || stream.height <= 0) {
            stream = new VeMSize(16, 9);
        }
        float scale = lines / (float) Math.min(stream.width, stream.height);
        int width = Math.round(stream.width * scale) & ~1;
        int height = Math.round(stream.height * scale) & ~1;
        return new VeMSize(width, height);
    }

    /**
     * Sets the export size and frame rate (the default for none or -1) on the params and returns
     * when the export starts.
     */
    public static long prepareExport(QStoryboard storyboard, VideoExportParamsModel params) {
        VeMSize size = getExportSize(params);
        params.width = size.width;
        params.height = size.height;
        if (params.fps <= 0) {
            params.fps = DEFAULT_FPS;
        }
        return System.currentTimeMillis();
    }
}
