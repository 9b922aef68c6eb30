/*
 * Adapter that, once the MediaPlayer is prepared, calls showPlayButton with that player on the
 * fragment it was built with.
 */
package com.dordeno.vivacut.editor.export;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    private final VideoExportFragment fragment;

    public PlayerPreparedListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        fragment.showPlayButton(mp);
    }
}
