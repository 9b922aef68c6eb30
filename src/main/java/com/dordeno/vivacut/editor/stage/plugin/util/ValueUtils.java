/*
 * Converts between raw integer values and scaled units; mode picks a power of ten, from 10 for
 * mode 1 up to 10000 for mode 4, and 1 for any other mode.
 */
package com.dordeno.vivacut.editor.stage.plugin.util;

public class ValueUtils {
    /**
     * Integer math multiplies by the mode factor and then divides by rawShiftPercent, truncating,
     * so rawShiftPercent must be nonzero; raw 25, mode 2 and shift 50 give 2500 / 50 = 50.
     */
    public static int scaleToUnit(int raw, int mode, int rawShiftPercent) {
        switch (mode) {
            case 1:
                return raw * 10 / rawShiftPercent;
            case 2:
                return raw * 100 / rawShiftPercent;
            case 3:
                return raw * 1000 / rawShiftPercent;
            case 4:
                return raw * 10000 / rawShiftPercent;
            default:
                return raw / rawShiftPercent;
        }
    }

    /**
     * The reverse direction in float: raw is divided by the mode factor and multiplied by
     * rawShiftPercent; raw 50, mode 2 and shift 50 give 0.5 * 50 = 25, undoing the scaleToUnit
     * example.
     */
    public static float toScaledFloat(long raw, int mode, int rawShiftPercent) {
        float scaledRawValue;
        switch (mode) {
            case 1:
                scaledRawValue = (float) raw / 10.0f;
                return scaledRawValue * (float) rawShiftPercent;
            case 2:
                scaledRawValue = (float) raw / 100.0f;
                return scaledRawValue * (float) rawShiftPercent;
            case 3:
                scaledRawValue = (float) raw / 1000.0f;
                return scaledRawValue * (float) rawShiftPercent;
            case 4:
                scaledRawValue = (float) raw / 10000.0f;
                return scaledRawValue * (float) rawShiftPercent;
            default:
                scaledRawValue = (float) raw / 1.0f;
                return scaledRawValue * (float) rawShiftPercent;
        }
    }

    /**
     * Only mode decides the result: 50 for mode 1 and 0 for every other mode.
     */
    public static int getOffsetForMode(int scale, int mode) {
        switch (mode) {
            case 1:
                return 50;
            default:
                return 0;
        }
    }
}
