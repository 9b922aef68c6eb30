package com.dordeno.vivacut.app.lifecycle.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;

/**
 * Registers activities on the default EventBus when created and unregisters them when they finish
 * or are destroyed.
 */
public final class EventBusActivityLifecycleCallbacks extends BaseActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only activities implementing ViewStateCheck with canStart() true are registered. The
        // isRegistered guard prevents a second register call on the same instance, which EventBus
        // rejects.
        if (!(activity instanceof ViewStateCheck)) {
            return;
        }
        if (!((ViewStateCheck) activity).canStart()) {
            return;
        }
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(activity)) {
            return;
        }

        org.greenrobot.eventbus.EventBus.getDefault().register(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Unregistering happens at pause only when the activity is finishing, so a paused but live
        // activity keeps receiving events. The same canStart() gate as creation keeps both sides
        // symmetric.
        if (!activity.isFinishing()) {
            return;
        }
        if (!(activity instanceof ViewStateCheck)) {
            return;
        }
        if (!((ViewStateCheck) activity).canStart()) {
            return;
        }
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(activity)) {
            return;
        }

        org.greenrobot.eventbus.EventBus.getDefault().unregister(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An activity destroyed without finishing (e.g. a configuration change) never unregisters
        // at pause, so release it here.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(activity)) {
            return;
        }

        org.greenrobot.eventbus.EventBus.getDefault().unregister(activity);
    }
}
