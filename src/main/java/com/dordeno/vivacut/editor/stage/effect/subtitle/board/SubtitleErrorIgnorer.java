/*
 * RxJava error consumer that drops every Throwable, for subscriptions whose failures need no
 * handling; INSTANCE is shared.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

final class SubtitleErrorIgnorer<T> implements io.reactivex.functions.Consumer<Throwable> {

    public final static SubtitleErrorIgnorer INSTANCE = new SubtitleErrorIgnorer();

    @Override
    public final void accept(Throwable throwable) {
    }

}
