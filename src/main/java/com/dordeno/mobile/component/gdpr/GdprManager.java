package com.dordeno.mobile.component.gdpr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dordeno.mobile.component.gdpr.ui.GdprDialogs;
import com.dordeno.mobile.component.utils.lifecycle.ActivityTracker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * GDPR consent: which countries need it, whether this user has answered, and the consent request shown
 * over the current screen. The answer is kept in the component's own preferences.
 */
public class GdprManager {

    static final String PREFS_NAME = "gdpr_consent";
    static final String KEY_CONFIRMED = "user_confirmed";
    static final String KEY_ACCEPTED = "user_accepted";

    /**
     * The EU and EEA states and the United Kingdom, by ISO 3166 code.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "UK"));

    private static Application application;

    public static void init(Application app, int productId, String appName, String agreementUrl, GdprListener listener) {
        application = app;
        GdprConfig.set(productId, appName, agreementUrl, listener);
    }

    public static boolean isGdprCountry(String countryCode) {
        return countryCode != null && GDPR_COUNTRIES.contains(countryCode.trim().toUpperCase(Locale.US));
    }

    private static SharedPreferences prefs() {
        return application == null ? null : application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the user has answered the consent request (either way).
     */
    public static boolean hasUserConfirmed() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_CONFIRMED, false);
    }

    public static boolean hasUserAccepted() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_ACCEPTED, false);
    }

    /**
     * Stores the user's answer and tells the listener.
     */
    public static void onUserAnswered(boolean accepted, GdprListener listener) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_CONFIRMED, true).putBoolean(KEY_ACCEPTED, accepted).apply();
        }
        if (listener != null) {
            if (accepted) {
                listener.onGdprAccepted();
            } else {
                listener.onGdprDeclined();
            }
        }
    }

    /**
     * After delayMillis, asks the user over the current screen unless the user has answered already
     * or the component is not initialised.
     */
    public static void checkConsent(long delayMillis, GdprListener listener) {
        if (!GdprConfig.isInitialized() || hasUserConfirmed()) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            WeakReference<Activity> ref = ActivityTracker.getInstance().getCurActivityInstance();
            Activity activity = ref == null ? null : ref.get();
            if (activity != null && !activity.isFinishing() && !hasUserConfirmed()) {
                GdprDialogs.showConsent(activity, listener);
            }
        }, delayMillis);
    }
}
