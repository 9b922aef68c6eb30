package com.dordeno.jallarix.sdk.display;

import android.content.res.Resources;

/**
 * The screen's metrics, as the SDK sizes thumbnails by them.
 */
public final class DisplayInfo {

    /** Pixels per dp of the screen. */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    private DisplayInfo() {
    }
}
