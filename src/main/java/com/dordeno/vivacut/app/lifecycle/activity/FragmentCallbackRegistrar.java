/*
 * Attaches every fragment lifecycle callback in the registrar's registry to the support fragment
 * manager of each created FragmentActivity whose ViewStateCheck reports canStop() as true.
 */
package com.dordeno.vivacut.app.lifecycle.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.app.lifecycle.LifecycleCallbacksRegistrar;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description：Activity callback，用于获取 FragmentActivity 创建时机，添加 fragment 生命周期回调
 */
public final class FragmentCallbackRegistrar extends BaseActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The flag is false for any activity that does not implement ViewStateCheck, because the
        // instanceof check short-circuits before the cast.
        boolean viewLifecycleCheckEnable = activity instanceof ViewStateCheck && ((ViewStateCheck) activity).canStop();
        if (!(activity instanceof FragmentActivity)) {
            return;
        }

        if (!viewLifecycleCheckEnable) {
            return;
        }

        // The loop runs over a copy, so changes to the registry during the loop do not affect this
        // pass.
        CopyOnWriteArrayList<FragmentManager.FragmentLifecycleCallbacks> fragmentLifecycleListeners = new CopyOnWriteArrayList<>(LifecycleCallbacksRegistrar.registry.getFragmentCallbacks());

        // Passing true makes each callback also receive events from fragments nested in child
        // fragment managers, not only from top-level ones.
        for (FragmentManager.FragmentLifecycleCallbacks callbacks :
                fragmentLifecycleListeners) {
            ((FragmentActivity) activity)
                    .getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(callbacks, true);
        }
    }
}
