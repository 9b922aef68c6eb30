/*
 * Keyframe kinds, each carrying a fixed integer code; UNKNOWN uses -1.
 */
package com.dordeno.mobile.supertimeline.util;

public enum KeyFrameType {

    UNKNOWN(-1),
    POSITION(1),
    ROTATE(2),
    SCALE(3),
    TRANSPARENCY(4),
    MASK(5),
    ATTRIBUTE(6),
    MIX(7);

    KeyFrameType(int code) {
        this.code = code;
    }

    public int code;
}
