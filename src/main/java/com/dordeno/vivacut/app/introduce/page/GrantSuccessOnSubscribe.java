/*
 * Observable source that emits a single true and completes. SdcardPermissionCallback.onGrant
 * subscribes the waiting consumer to it once permission is granted.
 */
package com.dordeno.vivacut.app.introduce.page;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class GrantSuccessOnSubscribe<T> implements ObservableOnSubscribe<Boolean> {
    public static final GrantSuccessOnSubscribe INSTANCE = new GrantSuccessOnSubscribe();


    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        emitter.onNext(true);
        emitter.onComplete();
    }

    GrantSuccessOnSubscribe() {
    }
}
