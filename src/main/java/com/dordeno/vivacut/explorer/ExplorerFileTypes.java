/*
 * Fixed lists of lowercase file extensions, without the dot, and of MIME types, grouped by media
 * kind. Each getter returns a fresh copy, so a caller that changes its array leaves the shared
 * lists as declared.
 */
package com.dordeno.vivacut.explorer;

/**
 * File extensions and MIME types the explorer and the gallery accept.
 */
public class ExplorerFileTypes {
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "aac", "m4a", "wav", "ogg", "flac", "amr", "3gpp", "wma"};
    /**
     * The music list is the audio list without amr, 3gpp and wma.
     */
    private static final String[] MUSIC_EXTENSIONS = {"mp3", "aac", "m4a", "wav", "ogg", "flac"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mov", "m4v", "mkv", "avi", "webm", "flv", "ts", "wmv"};
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};

    private static final String[] PHOTO_TYPES = {"image/jpeg", "image/png", "image/gif", "image/bmp", "image/webp", "image/heic", "image/heif"};
    private static final String[] VIDEO_TYPES = {"video/mp4", "video/3gpp", "video/quicktime", "video/x-matroska", "video/avi", "video/webm", "video/x-flv", "video/mp2ts"};
    private static final String[] AUDIO_TYPES = {"audio/mpeg", "audio/aac", "audio/mp4", "audio/x-wav", "audio/wav", "audio/ogg", "audio/flac", "audio/amr"};
    private static final String[] TEXT_TYPES = {"text/plain"};
    /**
     * Same as AUDIO_TYPES without audio/amr.
     */
    private static final String[] MUSIC_MIME_TYPES = {"audio/mpeg", "audio/aac", "audio/mp4", "audio/x-wav", "audio/wav", "audio/ogg", "audio/flac"};

    public static String[] getAudioExtensions() {
        // clone gives a new array on every call; the static arrays never leave the class.
        return AUDIO_EXTENSIONS.clone();
    }

    public static String[] getMusicExtensions() {
        return MUSIC_EXTENSIONS.clone();
    }

    public static String[] getVideoExtensions() {
        return VIDEO_EXTENSIONS.clone();
    }

    public static String[] getImageExtensions() {
        return IMAGE_EXTENSIONS.clone();
    }

    public static String[] getPhotoExtensions() {
        // Photos share the image extension list, so this returns the same contents as
        // getImageExtensions.
        return IMAGE_EXTENSIONS.clone();
    }

    public static String[] getPhotoTypes() {
        return PHOTO_TYPES.clone();
    }

    public static String[] getVideoTypes() {
        return VIDEO_TYPES.clone();
    }

    public static String[] getAudioTypes() {
        return AUDIO_TYPES.clone();
    }

    public static String[] getTextTypes() {
        return TEXT_TYPES.clone();
    }

    public static String[] getSupportMusicsMimeType() {
        return MUSIC_MIME_TYPES.clone();
    }
}
