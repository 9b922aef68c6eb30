/*
 * Mutable mask state shared by reference with the gesture view, which writes center, radii,
 * rotation, softness (0..10000), mode and inversion in place. In maskMode, 0 draws no handles, and
 * 1 linear, 2 mirror, 3 ellipse and 4 rectangle select the drawing in the view.
 */
package com.dordeno.vivacut.editor.stage.effect.mask;

public class MaskData {
    public int maskMode;
    public float centerX;
    public float centerY;
    public float rotation;
    public float radius;
    public float radiusX;
    public boolean maskChanged;
    public boolean enabled;
    public int state;
    public boolean invert;
    public int softness;

    public MaskData() {}

    @Override
    public String toString() {
        return "BaseMaskData{" +
                "maskMode=" + maskMode +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", radius=" + radius +
                ", radius_x=" + radiusX +
                ", rotation=" + rotation +
                ", softness=" + softness +
                ", invert=" + invert +
                ", maskChanged=" + maskChanged +
                '}';
    }
}
