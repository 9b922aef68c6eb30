/*
 * Permission callback that, on grant, sends true to the stored consumer through
 * GrantSuccessOnSubscribe. On denial it does nothing, so the consumer is never called.
 */
package com.dordeno.vivacut.app.introduce.page;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import com.dordeno.vivacut.router.app.permission.PermissionCallback;

public final class SdcardPermissionCallback implements PermissionCallback {


    final Consumer consumer;

     SdcardPermissionCallback(Consumer consumer) {
         this.consumer = consumer;
    }

    @Override
    public void onGrant() {
        Observable.create(GrantSuccessOnSubscribe.INSTANCE).subscribe(this.consumer);

    }

    @Override
    public void onDenied() {

    }
}
