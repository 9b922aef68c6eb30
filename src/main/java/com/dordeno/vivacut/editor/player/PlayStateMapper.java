/*
 * Adapts an RxJava Function to EditorPlayerView: the input is cast to Boolean and replaced by
 * whatever callActiveStream returns.
 */
package com.dordeno.vivacut.editor.player;

import io.reactivex.functions.Function;

class PlayStateMapper implements Function {
    private final EditorPlayerView playerView;

    public PlayStateMapper(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public Object apply(Object object) throws Exception {
        return playerView.callActiveStream((Boolean) object);
    }
}
