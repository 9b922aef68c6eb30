package com.dordeno.mobile.component.utils;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

/**
 * Click throttling under its other name: listeners that take the clicked view as an Object.
 */
public class ClickUtils {

    public static class ThrottleClick {

        public interface ThrottledClickListener {
            void onClick(Object view);
        }

        /**
         * Wires the views through {@link ClickThrottle}.
         */
        public static void throttleClicks(ThrottledClickListener listener, View... views) {
            ClickThrottle.throttleClicks(listener == null ? null : listener::onClick, views);
        }
    }
}
