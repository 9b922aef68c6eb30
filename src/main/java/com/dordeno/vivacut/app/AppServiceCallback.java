package com.dordeno.vivacut.app;

import android.app.Activity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * On subscribe, passes the emitter with the stored activity to the service's subscribePrivacyDialog.
 */
class AppServiceCallback implements ObservableOnSubscribe {
    private final Activity activity;
    private final AppServiceImpl service;

    public AppServiceCallback(AppServiceImpl appServiceImpl, Activity activity) {
        this.service = appServiceImpl;
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        this.service.subscribePrivacyDialog(this.activity, emitter);
    }
}
