/*
 * ClickThrottle listener that casts the clicked object to View and passes it to
 * EditorPlayerView.onPreviewClick, so throttled clicks reach the preview handler.
 */
package com.dordeno.vivacut.editor.player;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PlayerViewCallback implements ClickThrottle.ThrottledClickListener {
    private final EditorPlayerView playerView;

    public PlayerViewCallback(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onClick(Object v) {
        playerView.onPreviewClick((View) v);
    }
}
