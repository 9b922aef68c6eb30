package com.dordeno.vivacut.explorer.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.dordeno.vivacut.explorer.model.MediaItem;

import java.io.File;

/**
 * Checks on media items found by the scanner, and audio focus before the music player plays.
 */
public class MediaItemUtils {
    /** Flags of isMediaFileValid: 1 audio, 2 video, 4 image. */
    public static final int FLAG_AUDIO = 1;
    public static final int FLAG_VIDEO = 2;
    public static final int FLAG_IMAGE = 4;

    /**
     * True when the item's file exists, is not empty and is of one of the kinds in flags.
     */
    public static boolean isMediaFileValid(Context context, MediaItem item, int flags) {
        if (item == null || TextUtils.isEmpty(item.path)) {
            return false;
        }
        File file = new File(item.path);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        int type = MediaFileUtils.getFileType(item.path);
        return ((flags & FLAG_AUDIO) != 0 && MediaFileUtils.isAudioType(type))
                || ((flags & FLAG_VIDEO) != 0 && MediaFileUtils.isVideoType(type))
                || ((flags & FLAG_IMAGE) != 0 && MediaFileUtils.isImageType(type));
    }

    /**
     * Asks other players to pause (transient audio focus) before our player starts.
     */
    @SuppressWarnings("deprecation")
    public static void prepareForPlayback(Activity activity) {
        if (activity == null) {
            return;
        }
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
