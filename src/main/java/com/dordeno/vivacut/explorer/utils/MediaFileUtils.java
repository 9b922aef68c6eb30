/*
 * Sorts paths into numeric type codes by extension and reads playback lengths from files.
 * getFileType looks the extension up in a static table, and the is*Type checks then test which
 * hundred-range the code falls in, so a new type must take a code inside its kind's range to be
 * recognised. Several methods only forward to getFileType, isGif or getMediaDuration. The duration
 * readers open a file only after isExistingFile passes, and they turn any failure into 0.
 */
package com.dordeno.vivacut.explorer.utils;

import android.graphics.Movie;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * File type codes by extension: 1xx audio, 2xx video, 3xx image (301 jpeg, 302 gif, 303 png), 0
 * unknown; and durations read from the files.
 */
public class MediaFileUtils {
    public static final int FILE_TYPE_UNKNOWN = 0;
    public static final int FILE_TYPE_MP3 = 101;
    public static final int FILE_TYPE_AAC = 102;
    public static final int FILE_TYPE_WAV = 103;
    public static final int FILE_TYPE_OGG = 104;
    public static final int FILE_TYPE_FLAC = 105;
    public static final int FILE_TYPE_AMR = 106;
    public static final int FILE_TYPE_MP4 = 201;
    public static final int FILE_TYPE_3GP = 202;
    public static final int FILE_TYPE_MOV = 203;
    public static final int FILE_TYPE_MKV = 204;
    public static final int FILE_TYPE_AVI = 205;
    public static final int FILE_TYPE_WEBM = 206;
    public static final int FILE_TYPE_OTHER_VIDEO = 207;
    public static final int FILE_TYPE_JPEG = 301;
    public static final int FILE_TYPE_GIF = 302;
    public static final int FILE_TYPE_PNG = 303;
    public static final int FILE_TYPE_BMP = 304;
    public static final int FILE_TYPE_WEBP = 305;
    public static final int FILE_TYPE_HEIC = 306;

    /**
     * Maps a lower-case extension without the dot to its type code; it is filled once in the
     * static block and only read afterwards. Several extensions share one code: m4a counts as AAC,
     * m4v as MP4, and flv, ts and wmv as other video.
     */
    private static final HashMap<String, Integer> TYPES = new HashMap<>();

    static {
        TYPES.put("mp3", FILE_TYPE_MP3);
        TYPES.put("aac", FILE_TYPE_AAC);
        TYPES.put("m4a", FILE_TYPE_AAC);
        TYPES.put("wav", FILE_TYPE_WAV);
        TYPES.put("ogg", FILE_TYPE_OGG);
        TYPES.put("flac", FILE_TYPE_FLAC);
        TYPES.put("amr", FILE_TYPE_AMR);
        TYPES.put("mp4", FILE_TYPE_MP4);
        TYPES.put("m4v", FILE_TYPE_MP4);
        TYPES.put("3gp", FILE_TYPE_3GP);
        TYPES.put("mov", FILE_TYPE_MOV);
        TYPES.put("mkv", FILE_TYPE_MKV);
        TYPES.put("avi", FILE_TYPE_AVI);
        TYPES.put("webm", FILE_TYPE_WEBM);
        TYPES.put("flv", FILE_TYPE_OTHER_VIDEO);
        TYPES.put("ts", FILE_TYPE_OTHER_VIDEO);
        TYPES.put("wmv", FILE_TYPE_OTHER_VIDEO);
        TYPES.put("jpg", FILE_TYPE_JPEG);
        TYPES.put("jpeg", FILE_TYPE_JPEG);
        TYPES.put("gif", FILE_TYPE_GIF);
        TYPES.put("png", FILE_TYPE_PNG);
        TYPES.put("bmp", FILE_TYPE_BMP);
        TYPES.put("webp", FILE_TYPE_WEBP);
        TYPES.put("heic", FILE_TYPE_HEIC);
        TYPES.put("heif", FILE_TYPE_HEIC);
    }

    /**
     * The type code of a path by its extension, ignoring case; 0 when it has none or an unknown one.
     */
    public static int getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return FILE_TYPE_UNKNOWN;
        }
        // The last dot decides the extension; it must not be the final character and no '/' may
        // follow it, so a dot in a folder name is not taken for one. Example: "/a.b/clip" has a
        // '/' after the dot and gives 0; "/x/clip.MP4" gives "MP4", which is lowered to "mp4" and
        // gives code 201.
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1 || path.indexOf('/', dot) >= 0) {
            return FILE_TYPE_UNKNOWN;
        }
        // Lowering with Locale.US keeps the lookup independent of the device language; in a
        // Turkish locale, "HEIC" would otherwise lower to a dotless i and miss the table.
        Integer type = TYPES.get(path.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? FILE_TYPE_UNKNOWN : type;
    }

    public static int getFileMediaType(String path) {
        return getFileType(path);
    }

    public static int getMediaType(String path) {
        return getFileType(path);
    }

    /**
     * The ranges exclude both ends, so the bare hundreds (100, 200, 300) and FILE_TYPE_UNKNOWN
     * match no kind; for example, 207 is video and 0 is nothing.
     */
    public static boolean isAudioType(int type) {
        return type > 100 && type < 200;
    }

    public static boolean isVideoType(int type) {
        return type > 200 && type < 300;
    }

    public static boolean isImageType(int type) {
        return type > 300 && type < 400;
    }

    public static boolean isGifType(int type) {
        return type == FILE_TYPE_GIF;
    }

    public static boolean isVideoFileType(int type) {
        return isVideoType(type);
    }

    public static boolean isImageFileType(int type) {
        return isImageType(type);
    }

    public static boolean isGif(String path) {
        return isGifType(getFileType(path));
    }

    public static boolean isGifFile(String path) {
        return isGif(path);
    }

    /**
     * A path as a file path: a file:// URI gives its path; others are returned as they are.
     */
    public static String resolvePath(String path) {
        if (path != null && path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        return path;
    }

    public static boolean isExistingFile(String path) {
        // isFile is false for folders and for paths that don't exist, so both duration readers
        // return 0 for them without opening anything.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * The length of an animated GIF in milliseconds, 0 when it can't be read.
     */
    public static int getGifDuration(String path) {
        if (!isExistingFile(path)) {
            return 0;
        }
        // try-with-resources closes the stream on every path; Movie.decodeStream returns null for
        // data it can't decode, and that is reported as 0, the same as an exception.
        try (InputStream in = new FileInputStream(path)) {
            Movie movie = Movie.decodeStream(in);
            return movie == null ? 0 : movie.duration();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The length of an audio or video file in milliseconds, 0 when it can't be read.
     */
    public static long getMediaDuration(String path) {
        if (!isExistingFile(path)) {
            return 0;
        }
        // The retriever holds native resources, so it is released in finally whether extraction
        // succeeds, returns null or throws; an error from release itself is swallowed so it can't
        // replace the result.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes back as a decimal string of milliseconds; a missing key gives 0,
            // and a non-numeric value throws NumberFormatException, which the catch turns into 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static long getFileDuration(String path) {
        return getMediaDuration(path);
    }
}
