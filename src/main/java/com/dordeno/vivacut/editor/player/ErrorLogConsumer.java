/*
 * Stateless Consumer that casts each error to Throwable and hands it to
 * EditorPlayerView.logInitError, so one shared INSTANCE is enough.
 */
package com.dordeno.vivacut.editor.player;

import io.reactivex.functions.Consumer;

class ErrorLogConsumer implements Consumer {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    public ErrorLogConsumer() {}

    @Override
    public void accept(Object object) throws Exception {
        EditorPlayerView.logInitError((Throwable) object);
    }
}
