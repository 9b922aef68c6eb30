/*
 * Throttled click listener that casts the clicked object to View and forwards it to the player
 * view's onSurfaceClick; any non-View object throws ClassCastException.
 */
package com.dordeno.vivacut.editor.trim.widget;

import android.view.View;

import com.dordeno.mobile.component.utils.ClickUtils;

class PlayerViewShowCallback implements ClickUtils.ThrottleClick.ThrottledClickListener {
    private final VideoPlayerView playerView;

    public PlayerViewShowCallback(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onClick(Object paramAnonymousObject) {
        playerView.onSurfaceClick((View) paramAnonymousObject);
    }
}
