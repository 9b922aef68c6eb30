/*
 * Tests whether an integer holds every bit of a flag mask.
 */
package com.dordeno.jallarix.sdk.fullexport;

public class BitFlags {
    public static boolean hasFlag(int flags, int targetFlag) {
        // Needs all target bits: flags 6 with target 2 gives true, but target 10 gives false.
        return (flags & targetFlag) == targetFlag;
    }
}
