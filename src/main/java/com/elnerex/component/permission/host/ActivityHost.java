/*
 * Wraps an activity so that permission code can start screens and get a context from it.
 */
package com.elnerex.component.permission.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A permission host backed by an activity.
 */
public class ActivityHost implements PermissionHost {
    private final Activity activity;

    public ActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself rather than its application context.
        return activity;
    }
}
