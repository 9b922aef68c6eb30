package com.dordeno.jallarix.sdk.utils;

import jallarix.engine.base.QDisplayContext;
import jallarix.utils.QRect;

/**
 * Makes the engine's display context of a surface.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * The whole surface of the given size as the screen, with the resample mode and no rotation.
     */
    public static QDisplayContext createDisplayContext(int width, int height, int resampleMode, Object surface) {
        return new QDisplayContext(new QRect(0, 0, width, height), resampleMode, 0, surface);
    }
}
