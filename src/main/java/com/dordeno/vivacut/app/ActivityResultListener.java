/*
 * Bridges an H5Activity page listener to AppServiceImpl.handleActivityResult: each
 * onActivityResult call is forwarded unchanged, together with the Activity captured when the
 * listener was built.
 */
package com.dordeno.vivacut.app;

import android.app.Activity;
import android.content.Intent;

import com.elnerex.mobile.h5core.ui.H5Activity;

class ActivityResultListener implements H5Activity.PageListener {
    private final Activity activity;

    public ActivityResultListener(Activity activity) {
        this.activity = activity;
    }

    @Override // com.elnerex.mobile.h5core.ui.H5Activity.PageListener
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppServiceImpl.handleActivityResult(this.activity, requestCode, resultCode, intent);
    }
}
