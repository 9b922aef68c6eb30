/*
 * Holds crop ratio and curve modes, both -1 by default, and a curve scale starting at 1.
 */
package com.dordeno.jallarix.sdk.editor.cache;

public class CurveSpec implements Cloneable {
    public int cropRatioMode = -1;
    public int curveMode = -1;
    public float curveScale = 1f;

    public CurveSpec() {
    }

    public CurveSpec(int cropRatioMode) {
        this.cropRatioMode = cropRatioMode;
    }
}
