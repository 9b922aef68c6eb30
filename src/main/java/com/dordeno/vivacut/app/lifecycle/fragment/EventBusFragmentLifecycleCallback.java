/*
 * Registers fragments that implement StartStateCheck and report canStart() as true on the default
 * EventBus when they are created, and unregisters them when they are destroyed.
 */
package com.dordeno.vivacut.app.lifecycle.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dordeno.mobile.component.utils.presenter.StartStateCheck;

/**
 * Description：监听 SupportFragmentManager 生命周期，判断是否需要实现生命周期注册/解注册
 */
public final class EventBusFragmentLifecycleCallback extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        if (!(f instanceof StartStateCheck)) {
            return;
        }
        if (!((StartStateCheck) f).canStart()) {
            return;
        }

        // Skipping a fragment that is already registered avoids the exception EventBus throws when
        // the same subscriber registers twice.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(f)) {
            return;
        }

        org.greenrobot.eventbus.EventBus.getDefault().register(f);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        if (!(f instanceof StartStateCheck)) {
            return;
        }
        // The same canStart() test as at creation decides unregistration, so a fragment whose
        // answer changes in between is not unregistered here.
        if (!((StartStateCheck) f).canStart()) {
            return;
        }

        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(f)) {
            return;
        }

        org.greenrobot.eventbus.EventBus.getDefault().unregister(f);
    }
}
