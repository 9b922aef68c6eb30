/*
 * Source of the draft-loading stream: each subscription gets a single true and no completion,
 * which starts one load.
 */
package com.dordeno.vivacut.editor.home;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DraftStartEmitter<T> implements ObservableOnSubscribe<Boolean> {
    public static final DraftStartEmitter INSTANCE = new DraftStartEmitter<>();

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        emitter.onNext(true);
    }
}
