/*
 * Observes lifecycle data and hands each emitted value to DefaultProHomeFragment as a
 * Configuration.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.content.res.Configuration;

import androidx.lifecycle.Observer;

class DefaultProHomeConfigObserver implements Observer<Object> {

    private final DefaultProHomeFragment fragment;

    public DefaultProHomeConfigObserver(DefaultProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        // The cast throws ClassCastException if a value that is not a Configuration is posted.
        fragment.onConfigurationDataChanged((Configuration) o);
    }
}
