/*
 * Lists the three background kinds a caller can pick from: blur, color or picture.
 */
package com.dordeno.vivacut.router.model;

public enum BgType {
    BLUR,
    COLOR,
    PICTURE
}
