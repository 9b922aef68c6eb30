package com.dordeno.vivacut.ui.colorlwheel;

/**
 * A colour wheel item under the name the text fill board uses; see {@link ColorWheelItem}, whose
 * preset and gradient colour resources it names COLORS_DEFAULT and COLORS_GRADIENT.
 */
public class ColorStatus extends ColorWheelItem {
    public static final int[] COLORS_DEFAULT = presetColors;
    public static final int[][] COLORS_GRADIENT = gradientColors;

    public ColorStatus(int type) {
        super(type);
    }

    public ColorStatus(int color, int id, boolean enable, boolean selected, float radius, int direction) {
        super(color, id, enable, selected, radius, direction);
    }

    public ColorStatus(int[] colors, float[] positions, int id, boolean enable, boolean selected, float radius, int direction) {
        super(colors, positions, id, enable, selected, radius, direction);
    }
}
