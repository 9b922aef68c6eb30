/*
 * Adapts an RxJava Function to EditorPlayerView: the input is cast to Boolean and replaced by
 * whatever callInitStream returns.
 */
package com.dordeno.vivacut.editor.player;

import io.reactivex.functions.Function;

class BooleanMapper implements Function {
    private final EditorPlayerView playerView;

    public BooleanMapper(EditorPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public Object apply(Object object) throws Exception {
        return playerView.callInitStream((Boolean) object);
    }
}
