package com.dordeno.jallarix.sdk.utils;

import com.dordeno.jallarix.sdk.utils.clip.ClipLoader;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.EditorManager;

import jallarix.engine.base.QDisplayContext;
import jallarix.engine.base.QSessionStream;
import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QRect;

/**
 * Opens the engine's player streams: of a single clip (trim, music extract) or of a storyboard.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /** Opens the clip's source on the SDK's engine when it has not been read yet; 0 when ready. */
    public static int prepareClip(QClip clip) {
        return ClipRangeUtils.prepareClip(EditorManager.getInstance().getEngine(), clip);
    }

    /**
     * A stream of a storyboard holding a copy of the clip, shown in the screen rect; null when
     * there is no clip or the stream can't be opened. The display keeps the given rotation; the
     * device's orientation is the stream's config.
     */
    public static QSessionStream createSessionStream(QClip clip, QRect screenRect, int resampleMode, int rotation,
                                                     int orientation) {
        QStoryboard storyboard = ClipLoader.createStoryboard(clip);
        if (storyboard == null) {
            return null;
        }
        QSessionStream stream = createPlayerStream(storyboard, screenRect, resampleMode, rotation, orientation);
        if (stream == null) {
            storyboard.unInit();
        }
        return stream;
    }

    /**
     * A stream of the storyboard at the screen rect's size; null when there is no storyboard or
     * rect, or the stream can't be opened.
     */
    public static QSessionStream createPlayerStream(QStoryboard storyboard, QRect screenRect, int resampleMode,
                                                    int rotation, int streamConfig) {
        if (storyboard == null || screenRect == null) {
            return null;
        }
        QDisplayContext displayContext = new QDisplayContext(new QRect(screenRect), resampleMode, rotation, null);
        QSessionStream stream = new QSessionStream();
        if (stream.open(storyboard, screenRect.width(), screenRect.height(), displayContext) != 0) {
            return null;
        }
        return stream;
    }
}
