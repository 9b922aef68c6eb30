/*
 * Computes dimensions for video output, streams and thumbnails on VeMSize values. The fit helpers
 * scale a source into or around bounds while keeping its aspect ratio, and the alignment helpers
 * round sides to multiples of 4 or 16. getTargetFitSize chains them: it turns the source
 * landscape, fits it, aligns it, then rotates it back. Fixed-size getters pick presets,
 * getLimitStreamSize consults HdCapabilityProbe, and the 16-alignment consults DeviceAlignFlags.
 */
package com.dordeno.engine.layers.utils;

import com.dordeno.engine.layers.DeviceAlignFlags;
import com.dordeno.engine.layers.device.support.HdCapabilityProbe;
import com.dordeno.engine.layers.entity.VeMSize;

public class QESizeUtil {
    /** 409600 is 640 * 640 pixels. */
    private static final int MAX_THUMBNAIL_SIZE = 409600;
    public static final String TAG = "QESizeUtil";
    public static final VeMSize OUTPUT_SIZE_VGA = new VeMSize(640, 480);
    public static final VeMSize OUTPUT_SIZE_QVGA = new VeMSize(320, 240);

    public static boolean isEmpty(VeMSize veMSize) {
        // Empty means null or both sides zero, so a 0x480 size is not empty here but does count
        // for isContainEmpty below.
        return veMSize == null || (veMSize.width == 0 && veMSize.height == 0);
    }

    public static boolean isContainEmpty(VeMSize veMSize) {
        return veMSize == null || veMSize.width == 0 || veMSize.height == 0;
    }

    public static VeMSize calcMVStreamSize() {
        VeMSize veMSize = new VeMSize();
        veMSize.width = 640;
        veMSize.height = 480;
        return veMSize;
    }

    public static VeMSize calc16ByteAlignSize(VeMSize veMSize) {
        int widthAlign;
        // The given object is changed in place and returned, and null passes straight through.
        if (veMSize != null) {
            int heightAlign = 16;
            // Some devices only need 4-pixel alignment instead of 16
            if (DeviceAlignFlags.isLowAlignDevice()) {
                widthAlign = 4;
            } else {
                widthAlign = 16;
            }
            // For example, a width of 1080 rounds to 1088 at step 16, while 1078 drops to 1072.
            veMSize.width = calcAlignValue(veMSize.width, widthAlign);
            if (DeviceAlignFlags.isLowAlignDevice()) {
                heightAlign = 4;
            }
            veMSize.height = calcAlignValue(veMSize.height, heightAlign);
        }
        return veMSize;
    }

    public static int getSizeShortWH(VeMSize veMSize) {
        int iHeight = 0;
        if (veMSize != null) {
            if (veMSize.height > veMSize.width) {
                iHeight = veMSize.width;
            } else {
                iHeight = veMSize.height;
            }
        }
        // The shorter side is padded by 8 before rounding to a multiple of 4: 1920x1080 gives 1080
        // + 8 = 1088, and a null size yields 8.
        return calcAlignValue(iHeight + 4 + 4, 4);
    }

    public static int calcAlignValue(int value, int step) {
        if (step > 0) {
            // Adding half a step before integer division rounds to the nearest multiple, with
            // halves going up (at step 16, 8 becomes 16 and 7 becomes 0); a step of zero or less
            // returns the value unchanged.
            return ((value + (step / 2)) / step) * step;
        }
        return value;
    }

    public static VeMSize getRationalOutputVideoSizeLimitaion() {
        boolean useQvgaSize;
        boolean useVgaSize;
        VeMSize result = new VeMSize();
        VeMSize qvga = OUTPUT_SIZE_QVGA;
        if (640 == qvga.width && 480 == qvga.height) {
            useQvgaSize = true;
        } else {
            useQvgaSize = false;
        }
        VeMSize vga = OUTPUT_SIZE_VGA;
        if (640 == vga.width && 480 == vga.height) {
            useVgaSize = true;
        } else {
            useVgaSize = false;
        }
        if (useQvgaSize) {
            result.width = 320;
            result.height = 240;
        } else if (useVgaSize) {
            result.width = 640;
            result.height = 480;
        } else {
            result.width = 1280;
            result.height = 720;
        }
        return result;
    }

    public static VeMSize getTargetFitSize(VeMSize srcSize, VeMSize boundSize) {
        int longSide;
        if (srcSize == null) {
            return null;
        }
        // A square counts as portrait, and its final swap leaves it unchanged.
        boolean isLandscape = srcSize.width > srcSize.height;
        if (isLandscape) {
            longSide = srcSize.width;
        } else {
            longSide = srcSize.height;
        }
        int shortSide = isLandscape ? srcSize.height : srcSize.width;
        // The source is turned landscape so the fit works in one orientation; boundSize itself is
        // used as given.
        VeMSize landscapeSize = new VeMSize(longSide, shortSide);
        // For example, 1080x1920 into 1280x720 becomes 1920x1080, fits to 1280x720, stays as it is
        // after alignment, and is swapped back to 720x1280.
        VeMSize fitInSize = getFitInSize(landscapeSize, boundSize);
        calc16ByteAlignSize(fitInSize);
        VeMSize alignedSize = calc16ByteAlignSize(fitInSize);
        // Swapping back on the fitted object restores the source's portrait orientation.
        if (!isLandscape && alignedSize != null) {
            int oldWidth = alignedSize.width;
            alignedSize.width = alignedSize.height;
            alignedSize.height = oldWidth;
        }
        return alignedSize;
    }

    public static VeMSize getLimitStreamSize() {
        if (HdCapabilityProbe.isHD1080pSupport()) {
            return new VeMSize(1920, 1920);
        }
        return new VeMSize(1080, 1080);
    }

    public static VeMSize getSupportedThumbnailSize(int width, int height) {
        int thumbWidth;
        int thumbHeight;
        // Both sides are divided by 1, 2, 3 and so on until the area fits; 1920x1080 needs a
        // divisor of 3 to reach 640x360, which is 230400 pixels.
        int divisor = 1;
        do {
            thumbWidth = width / divisor;
            thumbHeight = height / divisor;
            divisor++;
        } while (thumbWidth * thumbHeight > MAX_THUMBNAIL_SIZE);
        // Shifting right then left by 2 clears the low two bits, rounding each side down to a
        // multiple of 4, so 642 becomes 640.
        return new VeMSize((thumbWidth >> 2) << 2, (thumbHeight >> 2) << 2);
    }

    public static VeMSize getDeviceFitVideoResolution4Vertical() {
        boolean useQvgaSize;
        boolean useVgaSize;
        VeMSize result = new VeMSize();
        VeMSize qvga = OUTPUT_SIZE_QVGA;
        if (640 == qvga.width && 480 == qvga.height) {
            useQvgaSize = true;
        } else {
            useQvgaSize = false;
        }
        VeMSize vga = OUTPUT_SIZE_VGA;
        if (640 == vga.width && 480 == vga.height) {
            useVgaSize = true;
        } else {
            useVgaSize = false;
        }
        if (useQvgaSize) {
            result.width = 240;
            result.height = 240;
        } else if (useVgaSize) {
            result.width = 480;
            result.height = 480;
        } else {
            result.width = 720;
            result.height = 720;
        }
        return result;
    }

    public static VeMSize calcPIPStreamSize(int i) {
        boolean useQvgaSize;
        boolean useVgaSize;
        VeMSize result = new VeMSize();
        VeMSize qvga = OUTPUT_SIZE_QVGA;
        if (640 == qvga.width && 480 == qvga.height) {
            useQvgaSize = true;
        } else {
            useQvgaSize = false;
        }
        VeMSize vga = OUTPUT_SIZE_VGA;
        if (640 == vga.width && 480 == vga.height) {
            useVgaSize = true;
        } else {
            useVgaSize = false;
        }
        if (useQvgaSize) {
            result.width = 320;
            result.height = 180;
        } else if (useVgaSize) {
            result.width = 640;
            result.height = 360;
        } else {
            result.width = 1280;
            result.height = 720;
        }
        return result;
    }

    public static boolean checkSizeChange(VeMSize newSize, VeMSize oldSize) {
        // Any null argument counts as a change, so a first size compared against null is reported
        // as changed.
        if (oldSize != null && newSize != null) {
            return newSize.width != oldSize.width || newSize.height != oldSize.height;
        }
        return true;
    }

    public static VeMSize getFitInSize(VeMSize source, VeMSize bounds) {
        int width;
        int height;
        if (source != null && bounds != null) {
            // A zero side would divide by zero below, so a new 640x480 copy of OUTPUT_SIZE_VGA is
            // returned instead, and callers that change the result do not touch the shared
            // constant.
            if (source.width == 0 || source.height == 0 || bounds.width == 0 || bounds.height == 0) {
                source = OUTPUT_SIZE_VGA;
                return new VeMSize(source.width, source.height);
            }
            int sourceWidth = source.width;
            int sourceHeight = source.height;
            int boundsWidth = bounds.width;
            int boundsHeight = bounds.height;
            // The source is first scaled to the bounds' height, and if that is too wide it is
            // scaled to the bounds' width instead; for example, 1920x1080 into 720x720 gives a
            // width of 1280 at full height, which is too wide, so the result is 720x405.
            int widthAtBoundsHeight = (sourceWidth * boundsHeight) / sourceHeight;
            if (widthAtBoundsHeight > boundsWidth) {
                height = (sourceHeight * boundsWidth) / sourceWidth;
                width = boundsWidth;
            } else {
                height = boundsHeight;
                width = widthAtBoundsHeight;
            }
            return new VeMSize(width, height);
        }
        // When either argument is null, the same source object comes back rather than a copy, or
        // null if the source is null.
        return source;
    }

    public static VeMSize getFitOutSize(VeMSize source, VeMSize bounds) {
        int width;
        int height;
        if (source != null && bounds != null) {
            if (source.width == 0 || source.height == 0 || bounds.width == 0 || bounds.height == 0) {
                source = OUTPUT_SIZE_VGA;
                return new VeMSize(source.width, source.height);
            }
            int sourceWidth = source.width;
            int sourceHeight = source.height;
            int boundsWidth = bounds.width;
            int boundsHeight = bounds.height;
            int widthAtBoundsHeight = (sourceWidth * boundsHeight) / sourceHeight;
            // This mirrors the fit-in test but covers the bounds instead: 1920x1080 around 720x720
            // keeps height 720 and width 1280, since 1280 is not below 720.
            if (widthAtBoundsHeight < boundsWidth) {
                height = (sourceHeight * boundsWidth) / sourceWidth;
                width = boundsWidth;
            } else {
                height = boundsHeight;
                width = widthAtBoundsHeight;
            }
            return new VeMSize(width, height);
        }
        return source;
    }
}
