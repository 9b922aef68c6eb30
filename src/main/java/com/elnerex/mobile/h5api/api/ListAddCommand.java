package com.elnerex.mobile.h5api.api;

import org.json.JSONException;

/**
 * A handler of bridge events added to a page's plugin list: it may intercept an event before the
 * others see it, or handle it; released when the page closes.
 */
public interface ListAddCommand {
    void getFilter(H5EventFilter filter);

    boolean interceptEvent(H5Event event) throws JSONException;

    boolean handleEvent(H5Event event) throws JSONException;

    void onRelease();
}
