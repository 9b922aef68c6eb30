/*
 * Application lifecycle hook for the explorer module that only runs the base onCreate.
 */
package com.dordeno.vivacut.explorer;

import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;

public class ExplorerAppLicationImpl extends BaseApplicationLifeCycle {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
