package com.dordeno.vivacut.app;

import android.app.Activity;

import b.a.n;
import b.a.o;

/**
 * On subscribe, passes the emitter with the stored service and activity to reviewOrDownloadApp.
 */
class AppServiceCallback implements o {
    private final Activity activity;
    private final AppServiceImpl service;

    public AppServiceCallback(AppServiceImpl appServiceImpl, Activity activity) {
        this.service = appServiceImpl;
        this.activity = activity;
    }

    @Override // b.a.o
    public void a(n emitter) {
        AppServiceImpl.reviewOrDownloadApp(this.service, this.activity, emitter);
    }
}
