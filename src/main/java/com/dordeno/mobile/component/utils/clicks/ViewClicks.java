package com.dordeno.mobile.component.utils.clicks;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

/**
 * Throttled click listeners under another name: see {@link ClickThrottle}.
 */
public class ViewClicks {

    public static void setOnClickListener(ClickThrottle.ThrottledClickListener<View> listener, View... views) {
        ClickThrottle.throttleClicks(listener, views);
    }
}
