/*
 * Adapts a SeekbarPluginView into an RxJava ObservableOnSubscribe: subscribing hands the emitter
 * to the board's setValueSubject, and any throwable from that call propagates unchecked.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class BoardActionWrapper implements ObservableOnSubscribe {
    private final SeekbarPluginView board;

    public BoardActionWrapper(SeekbarPluginView board) {
        this.board = board;
    }

    @Override
    public void subscribe(ObservableEmitter e) {
        try {
            board.setValueSubject(e);
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw is never reached and only satisfies the
            // compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
