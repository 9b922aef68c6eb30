/*
 * Observable source that emits one true and completes. requestSdcardPermission uses it when
 * permission is already held.
 */
package com.dordeno.vivacut.app.introduce.page;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class EmitTrueOnSubscribe<T> implements ObservableOnSubscribe<Boolean> {
    public static final EmitTrueOnSubscribe INSTANCE = new EmitTrueOnSubscribe();

    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        emitter.onNext(true);
        emitter.onComplete();
    }

    EmitTrueOnSubscribe() {
    }
}
