package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import io.reactivex.functions.Consumer;

/**
 * Shared error handler whose accept does nothing with the throwable.
 */
final class SubtitleErrorIgnorer<T> implements Consumer<Throwable> {

    public final static SubtitleErrorIgnorer INSTANCE = new SubtitleErrorIgnorer();

    @Override
    public final void accept(Throwable throwable) {
    }

}
