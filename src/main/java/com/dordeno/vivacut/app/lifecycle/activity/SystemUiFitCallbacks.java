/*
 * On every activity start, asks the IAppService component to fit the system UI, but only for
 * activities that implement ViewStateCheck and report canPause() as true.
 */
package com.dordeno.vivacut.app.lifecycle.activity;

import android.app.Activity;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.router.app.IAppService;

/**
 * Description：在 Activity 每次 onStart 时适配状态栏
 */
public final class SystemUiFitCallbacks extends BaseActivityLifecycleCallbacks {
    @Override
    public void onActivityStarted(Activity activity) {
        boolean pauseCheckEnable = activity instanceof ViewStateCheck && ((ViewStateCheck) activity).canPause();

        if (!pauseCheckEnable) {
            return;
        }
        IAppService appService = ComponentManager.getComponent(IAppService.class);
        // When no IAppService component is registered, the start is ignored silently.
        if (appService == null) {
            return;
        }

        appService.fitSystemUi(activity, null);
    }
}
