/*
 * RxJava Function that casts its input to Boolean and returns whatever the player view's
 * createPlayer builds from it.
 */
package com.dordeno.vivacut.editor.trim.widget;

import io.reactivex.functions.Function;

class PlayerBooleanMapper implements Function {
    private final VideoPlayerView playerView;

    public PlayerBooleanMapper(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public Object apply(Object data) throws Exception {
        return playerView.createPlayer((Boolean) data);
    }
}
