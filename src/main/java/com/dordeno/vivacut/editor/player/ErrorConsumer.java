/*
 * Stateless Consumer that casts each error to Throwable and hands it to
 * EditorPlayerView.logActiveError, so one shared INSTANCE is enough.
 */
package com.dordeno.vivacut.editor.player;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    public ErrorConsumer() {}

    @Override
    public void accept(Object object) throws Exception {
        EditorPlayerView.logActiveError((Throwable) object);
    }
}
