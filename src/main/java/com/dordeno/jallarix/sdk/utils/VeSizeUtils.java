package com.dordeno.jallarix.sdk.utils;

public class VeSizeUtils {
    private VeSizeUtils() {
    }

    /**
     * The largest size of the source's aspect that fits inside the bounds; the source itself
     * (copied) when it already fits.
     */
    public static VeMSize scaleToFit(VeMSize source, VeMSize bounds) {
        if (source == null || bounds == null || source.width <= 0 || source.height <= 0) {
            return new VeMSize(source);
        }
        if (source.width <= bounds.width && source.height <= bounds.height) {
            return new VeMSize(source);
        }
        float scale = Math.min(bounds.width / (float) source.width, bounds.height / (float) source.height);
        return new VeMSize(Math.round(source.width * scale), Math.round(source.height * scale));
    }
}
