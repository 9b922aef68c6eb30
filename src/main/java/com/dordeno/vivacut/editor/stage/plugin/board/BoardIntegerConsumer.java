/*
 * RxJava Consumer that casts each item to Integer and passes it to
 * SeekbarPluginView.onValueDebounced; a non-Integer item fails the cast, and that or any other
 * throwable propagates unchecked.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

class BoardIntegerConsumer implements io.reactivex.functions.Consumer {
    private final SeekbarPluginView board;

    public BoardIntegerConsumer(SeekbarPluginView board) {
        this.board = board;
    }

    @Override
    public void accept(Object o) {
        try {
            board.onValueDebounced((Integer) o);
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
