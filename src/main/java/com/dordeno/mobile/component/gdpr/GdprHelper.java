package com.dordeno.mobile.component.gdpr;

import android.app.Activity;

import com.dordeno.mobile.component.gdpr.ui.GdprDialogs;
import com.dordeno.mobile.component.utils.lifecycle.ActivityTracker;

import java.lang.ref.WeakReference;

/**
 * The GDPR entries of the settings screen.
 */
public class GdprHelper {

    public static boolean isGdprCountry(String countryCode) {
        return GdprManager.isGdprCountry(countryCode);
    }

    /**
     * Whether the component was set up at start.
     */
    public static boolean isGdprEnabled() {
        return GdprConfig.isInitialized();
    }

    /**
     * Asks, over the current screen, whether the user's data shall be removed; the answer goes to the
     * callback (cancel when no screen is showing).
     */
    public static void requestRemoveData(RemoveDataCallback callback) {
        WeakReference<Activity> ref = ActivityTracker.getInstance().getCurActivityInstance();
        Activity activity = ref == null ? null : ref.get();
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        GdprDialogs.showRemoveData(activity, callback);
    }
}
