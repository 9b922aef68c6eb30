package com.dordeno.xyvideoplayer.library.utils;

import android.content.Context;
import android.media.AudioManager;

public final class PlayerUtils {
    private PlayerUtils() {
    }

    /**
     * Sound is about to play: takes the music audio focus so other apps' audio pauses.
     */
    public static void handleAudioPlayback(Context context) {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
