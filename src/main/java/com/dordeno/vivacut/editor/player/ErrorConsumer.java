package com.dordeno.vivacut.editor.player;

/**
 * Holds no state, so the shared INSTANCE serves every subscriber.
 */
class ErrorConsumer implements b.a.e.e_2 {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    public ErrorConsumer() {}

    @Override
    public void accept(Object object) {
        EditorPlayerView.logActiveError((Throwable) object);
    }
}
