package com.elnerex.mobile.h5api.api;

import android.view.View;

import org.json.JSONObject;

/**
 * A loaded web page: its root view, and events sent into its plugins.
 */
public interface H5Page {
    View getRootView();

    String getUrl();

    void loadUrl(String url);

    /**
     * Dispatches an event with no caller in the page to the page's plugins; returns whether one
     * handled it.
     */
    boolean sendEvent(String action, JSONObject param);
}
