/*
 * Lists the kinds of keyframe, one of which each model stores as its fixed type.
 */
package com.dordeno.jallarix.sdk.editor.cache.keyframe;

public enum KeyFrameType {
    POSITION,
    ROTATION,
    SCALE,
    OPACITY,
    MASK,
    ATTRIBUTE
}
