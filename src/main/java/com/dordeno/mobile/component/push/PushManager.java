package com.dordeno.mobile.component.push;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows which screen is in front to receive push messages in the app (registered on resume, unregistered
 * on pause).
 */
public class PushManager {

    private static WeakReference<Activity> current;

    public static synchronized void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static synchronized void unregister(Activity activity) {
        if (current != null && current.get() == activity) {
            current = null;
        }
    }

    /**
     * The registered screen, null when none is in front.
     */
    public static synchronized Activity getForegroundActivity() {
        return current == null ? null : current.get();
    }
}
