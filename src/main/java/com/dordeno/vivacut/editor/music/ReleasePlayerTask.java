/*
 * Wraps MusicPlayerManager.releasePlayer as an RxJava Action, so the current player is released on
 * whatever thread or scheduler runs the action. Any throwable from the release is rethrown
 * unchanged without a throws clause.
 */
package com.dordeno.vivacut.editor.music;

import io.reactivex.functions.Action;

class ReleasePlayerTask implements Action {

    private final MusicPlayerManager manager;

    public ReleasePlayerTask(MusicPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.releasePlayer();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
