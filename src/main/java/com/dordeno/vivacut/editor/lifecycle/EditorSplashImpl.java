/*
 * A splash-stage lifecycle hook whose two overrides only call the base class and add no behaviour
 * of their own.
 */
package com.dordeno.vivacut.editor.lifecycle;

import com.dordeno.mobile.component.lifecycle.splash.BaseSplashInit;

public class EditorSplashImpl extends BaseSplashInit {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onSyncBackgroundTask() {
        super.onSyncBackgroundTask();
    }
}
