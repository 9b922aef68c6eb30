package com.dordeno.vivacut.editor.player;

/**
 * Holds no state, so the shared INSTANCE serves every subscriber.
 */
class ErrorLogConsumer implements b.a.e.e_2 {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    public ErrorLogConsumer() {}

    @Override
    public void accept(Object object) {
        EditorPlayerView.logInitError((Throwable) object);
    }
}
