/*
 * Acts as a pass-through entry point: on creation it checks whether any activity tracked by
 * ActivityTracker is a HomePageActivity, starts SplashActivity only when none is, and then
 * finishes itself either way. The check walks the tracker's weak references and skips any that
 * have been cleared.
 */
package com.dordeno.vivacut.app.splash.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.app.lifecycle.ActivityTracker;
import com.dordeno.vivacut.app.splash.SplashActivity;

import java.lang.ref.WeakReference;

public final class SchemeEntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isHomePageOpen()) {
            startSplashActivity();
        }
        // Finishing on both paths keeps this activity off the back stack whether or not the splash
        // screen was started.
        finish();
    }

    private void startSplashActivity() {
        startActivity(new Intent(this, SplashActivity.class));
    }

    private boolean isHomePageOpen() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        for (WeakReference<Activity> activityRef : tracker.getActivities()) {
            if (activityRef.get() != null && activityRef.get() instanceof HomePageActivity) {
                return true;
            }
        }
        return false;
    }
}
