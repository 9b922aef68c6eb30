package com.dordeno.jallarix.sdk.utils;

/**
 * Size and number helpers for the media the engine handles.
 */
public class MediaDurationUtils {
    private MediaDurationUtils() {
    }

    public static boolean isNearlyEqual(float a, float b, float tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    /**
     * Rounds a value down to a multiple of the given step (at least one step).
     */
    public static int roundToMultiple(int value, int multiple) {
        if (multiple <= 0) {
            return value;
        }
        int result = value / multiple * multiple;
        return result <= 0 ? multiple : result;
    }

    /**
     * Rounds a value up to the next multiple of the alignment.
     */
    public static int calcAlignValue(int value, int align) {
        if (align <= 0) {
            return value;
        }
        return (value + align - 1) / align * align;
    }

    public static int alignSize(int value, int align) {
        return calcAlignValue(value, align);
    }

    /**
     * Aligns both sides of the size in place to even multiples of 4, as streams need.
     */
    public static void alignSize(VeMSize size) {
        if (size == null) {
            return;
        }
        size.width = calcAlignValue(size.width, 4);
        size.height = calcAlignValue(size.height, 4);
    }

    /**
     * A thumbnail size with both sides aligned to 4.
     */
    public static VeMSize calcThumbnailSize(int width, int height) {
        return new VeMSize(calcAlignValue(width, 4), calcAlignValue(height, 4));
    }

    /**
     * The source scaled (up or down) to the largest size of its aspect inside the bounds.
     */
    public static VeMSize getFitSize(VeMSize source, VeMSize bounds) {
        if (source == null || bounds == null || source.width <= 0 || source.height <= 0) {
            return new VeMSize(source);
        }
        float scale = Math.min(bounds.width / (float) source.width, bounds.height / (float) source.height);
        return new VeMSize(Math.round(source.width * scale), Math.round(source.height * scale));
    }
}
