/*
 * Adapter that forwards MediaPlayer playback completion, with the same player, to
 * onPlaybackComplete on the fragment it was built with.
 */
package com.dordeno.vivacut.editor.export;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    private final VideoExportFragment fragment;

    public PlayerCompletionListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        fragment.onPlaybackComplete(mp);
    }
}
