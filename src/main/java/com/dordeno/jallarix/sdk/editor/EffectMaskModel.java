package com.dordeno.jallarix.sdk.editor;

/**
 * Plain mutable mask parameters with public, unvalidated fields. maskType defaults to 1010; all
 * other fields start as zero, null or false.
 */
public class EffectMaskModel {
    public int                      maskType       = 1010;
    public int                      centerX;
    public int                      centerY;
    public int                      radiusY;
    public int                      radiusX;
    public int                      rotation;
    public int                      softness;
    public int                      reverse;
    public long                     maskId;
    public String                   maskPath;
    public boolean              maskChanged;
    public boolean                   enabled;

    @Override
    public String toString() {
        // enabled is not included in this string.
        return "EffectMaskModel{" +
                "maskType=" + maskType +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", radiusY=" + radiusY +
                ", radiusX=" + radiusX +
                ", rotation=" + rotation +
                ", softness=" + softness +
                ", reverse=" + reverse +
                ", maskId=" + maskId +
                ", maskPath='" + maskPath + '\'' +
                ", maskChanged=" + maskChanged +
                '}';
    }

    /** Set while the mask shape is being switched; such changes record no key frame. */
    public boolean modeSwitched;

    /** Makes an undo restore the mask even when it has no key frames. */
    public boolean forceUndoMask;
}
