/*
 * Central list of lifecycle callbacks for the app: registerAll hands the Application to the single
 * static Registry, which registers four activity callbacks in a fixed order. The Registry also
 * supplies fragment lifecycle callbacks on request.
 */
package com.dordeno.vivacut.app.lifecycle;

import android.app.Application;

import androidx.fragment.app.FragmentManager;

import com.dordeno.vivacut.app.lifecycle.activity.ActivityInstanceTracker;
import com.dordeno.vivacut.app.lifecycle.activity.EventBusActivityLifecycleCallbacks;
import com.dordeno.vivacut.app.lifecycle.activity.FragmentCallbackRegistrar;
import com.dordeno.vivacut.app.lifecycle.activity.SystemUiFitCallbacks;
import com.dordeno.vivacut.app.lifecycle.fragment.EventBusFragmentLifecycleCallback;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleCallbacksRegistrar {

    public final static Registry registry = new Registry();

    public static void registerAll(Application app) {
        registry.registerCallbacks(app);
    }

    public static final class Registry {
        private Registry() {
        }

        public final void registerCallbacks(Application app) {
            // getActivityCallbacks builds new instances on each call, so calling registerCallbacks
            // twice registers a second set rather than reusing the first.
            for (Application.ActivityLifecycleCallbacks callbacks : getActivityCallbacks()) {
                app.registerActivityLifecycleCallbacks(callbacks);
            }
        }

        public final List<Application.ActivityLifecycleCallbacks> getActivityCallbacks() {
            List<Application.ActivityLifecycleCallbacks> result = new ArrayList<>();
            result.add(new ActivityInstanceTracker());
            result.add(new EventBusActivityLifecycleCallbacks());
            result.add(new FragmentCallbackRegistrar());
            result.add(new SystemUiFitCallbacks());
            return result;
        }


        /**
         * Returns a fresh list holding a new EventBusFragmentLifecycleCallback on every call, so
         * each caller gets its own instance.
         */
        public final List<FragmentManager.FragmentLifecycleCallbacks> getFragmentCallbacks() {
            final List<FragmentManager.FragmentLifecycleCallbacks> result = new ArrayList<>();
            result.add(new EventBusFragmentLifecycleCallback());
            return result;
        }
    }
}
