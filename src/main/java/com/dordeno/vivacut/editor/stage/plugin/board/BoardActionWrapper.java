package com.dordeno.vivacut.editor.stage.plugin.board;

import b.a.n;
import b.a.o;

/**
 * Hands the value passed to a() to setValueSubject on the board; any throwable, checked or not, is
 * rethrown unchanged.
 */
class BoardActionWrapper implements o {
    private final SeekbarPluginView board;

    public BoardActionWrapper(SeekbarPluginView board) {
        this.board = board;
    }

    @Override
    public void a(n e) {
        try {
            board.setValueSubject(e);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
