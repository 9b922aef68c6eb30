// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Locale;

import jallarix.engine.QEngine;

/** Media probing and engine arithmetic. Probing reads what android.media and BitmapFactory tell of a file. */
public class QUtils {
    /** isFileEditable: 0 editable, 2 no such file, 4 format not supported. */
    public static final int EDITABLE = 0;
    public static final int ERR_NO_FILE = 2;
    public static final int ERR_UNSUPPORTED = 4;

    private static final String[] IMAGE_EXT = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif", ".heic"};

    static boolean isImage(String path) {
        String p = path.toLowerCase(Locale.US);
        for (String ext : IMAGE_EXT) {
            if (p.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The info of a media file (see QVideoInfo for the fields), or null when the file can't be read.
     * Images report their size; audio and video what MediaMetadataRetriever finds.
     */
    public static QVideoInfo getVideoInfo(QEngine engine, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        QVideoInfo info = new QVideoInfo();
        info.set(7, (int) Math.min(Integer.MAX_VALUE, new File(path).length()));
        if (isImage(path)) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            info.set(3, Math.max(o.outWidth, 0));
            info.set(4, Math.max(o.outHeight, 0));
            return info;
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            int w = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int d = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            boolean video = "yes".equals(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)) || w > 0;
            boolean audio = "yes".equals(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            info.set(0, 1);                 // mp4
            info.set(1, video ? 4 : 0);     // h264
            info.set(2, audio ? 4 : 0);     // aac
            info.set(3, w);
            info.set(4, h);
            info.set(5, video ? d : 0);
            info.set(6, audio ? d : 0);
            info.set(8, parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));
        } catch (RuntimeException e) {
            // what can't be probed keeps its size only
        } finally {
            try {
                r.release();
            } catch (Exception ignore) {
                // nothing to release
            }
        }
        return info;
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0 when the file can be edited, 2 when it doesn't exist, 4 when nothing in it can be read. */
    public static int isFileEditable(QEngine engine, String path, int flag) {
        if (path == null || !new File(path).isFile()) {
            return ERR_NO_FILE;
        }
        QVideoInfo info = getVideoInfo(engine, path);
        if (info == null || (info.get(3) <= 0 && info.get(6) <= 0)) {
            return ERR_UNSUPPORTED;
        }
        return EDITABLE;
    }

    /** The GOP length (ms) of a video; the stand-in reads no stream and reports 0. */
    public static int GetGopTime(QEngine engine, String path) {
        return 0;
    }

    /** Whether an import needs a transcode: the stand-in needs none. formatOut[0] gets the import format code. */
    public static boolean IsNeedTranscode(QEngine engine, QVideoImportParam param, int[] formatOut) {
        if (formatOut != null && formatOut.length > 0) {
            formatOut[0] = 0;
        }
        return false;
    }

    /** As IsNeedTranscode; reasonOut[0] gets the reason (0: none). Returns 0. */
    public static int IsNeedTranscodeWithReason(QEngine engine, QVideoImportParam param, int[] formatOut, int[] reasonOut) {
        if (formatOut != null && formatOut.length > 0) {
            formatOut[0] = 0;
        }
        if (reasonOut != null && reasonOut.length > 0) {
            reasonOut[0] = 0;
        }
        return 0;
    }

    /** The import format of a format code; code 0 (keep as is) has none. */
    public static QVideoImportFormat TransformVImportFormat(int code) {
        if (code == 0) {
            return null;
        }
        QVideoImportFormat f = new QVideoImportFormat();
        f.mVideoFormat = 4;
        f.mWidth = code == 1 ? 1920 : 1280;
        f.mHeight = code == 1 ? 1080 : 720;
        return f;
    }

    /**
     * Converts a length through a time scale (clip length = source length x scale): inverse turns a clip
     * length into its source length, else a source length into its clip length.
     */
    public static int convertPosition(int position, float timeScale, boolean inverse) {
        if (timeScale <= 0) {
            return position;
        }
        return Math.round(inverse ? position / timeScale : position * timeScale);
    }

    /** Layout flag of a frame size: 1 square, 2 4:3, 8 16:9, 4 9:16, 16 3:4. */
    public static int getLayoutMode(int width, int height) {
        if (width <= 0 || height <= 0 || width == height) {
            return 1;
        }
        if (width > height) {
            return (float) width / height >= 1.6f ? 8 : 2;
        }
        return (float) height / width >= 1.6f ? 4 : 16;
    }

    /** A bitrate (bit/s) for a frame size and frame rate: about 0.12 bit a pixel a frame for codec type 2, 0.08 for others. */
    public static int caculateVideoBitrate(QEngine engine, int codecType, int fps, int width, int height,
                                           int type, int deviceLevel, int profile) {
        float bitsPerPixel = codecType == 2 ? 0.12f : 0.08f;
        return Math.round(Math.max(fps, 1) * Math.max(width, 0) * Math.max(height, 0) * bitsPerPixel);
    }

    /** A target format for an import: video format and frame size. */
    public static class QVideoImportFormat {
        public int mVideoFormat;
        public int mWidth;
        public int mHeight;

        public QVideoImportFormat() {
        }
    }
}
