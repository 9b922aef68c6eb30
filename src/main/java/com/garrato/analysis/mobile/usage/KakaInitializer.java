/*
 * An androidx.startup Initializer that registers an ActivityTracker for activity lifecycle
 * callbacks at app startup; it depends on no other initializer.
 */
package com.garrato.analysis.mobile.usage;

import android.app.Application;
import android.content.Context;

import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

public class KakaInitializer implements Initializer<Object> {

    @Override
    public Object create(Context context) {
        // Only an Application can register the callbacks, so any other context is skipped.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new com.garrato.analysis.mobile.ub.core.ActivityTracker());
        }
        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
