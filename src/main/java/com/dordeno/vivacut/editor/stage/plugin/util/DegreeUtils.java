/*
 * Splits degree values into whole turns and a remainder when mode is 1, and picks a unit suffix
 * for each mode; for other modes the values pass through unchanged.
 */
package com.dordeno.vivacut.editor.stage.plugin.util;

public class DegreeUtils {
    public static int getRotationTurns(int degree, int mode) {
        if (mode == 1) {
            // remove remainder (eg. degree = 360 * 2 + 5)
            return degree / 360;
        }

        return degree;
    }

    /**
     * Integer division truncates toward zero, so -365 gives -1 turn and a remainder of -5.
     */
    public static int getRotationRemainder(int degree, int mode) {
        if (mode == 1) {
            // remove turns (eg. degree - 360 * 2 = 5)
            return degree - degree / 360 * 360;
        }

        return degree;
    }

    /**
     * Mode 1 gives the degree sign, mode 2 gives percent, and any other mode gives no suffix.
     */
    public static String get(int mode) {
        switch (mode) {
            case 1:
                return "°";
            case 2:
                return "%";
            default:
                return "";
        }
    }

    public static boolean isDegreeMode(int mode) {
        return mode == 1;
    }
}
