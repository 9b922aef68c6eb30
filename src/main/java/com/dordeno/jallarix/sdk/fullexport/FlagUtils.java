/*
 * Returns true only when every bit set in value is also set in flag.
 */
package com.dordeno.jallarix.sdk.fullexport;

public class FlagUtils {
    public static boolean hasFlag(int flag, int value) {
        return (flag & value) == value;
    }
}
