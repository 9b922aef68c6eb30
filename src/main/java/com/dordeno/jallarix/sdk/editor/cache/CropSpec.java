/*
 * Carries one crop ratio mode, -1 until set, copied by a shallow clone.
 */
package com.dordeno.jallarix.sdk.editor.cache;

public class CropSpec implements Cloneable {
    public int cropRatioMode = -1;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
