/*
 * Holds one color wheel entry, either a single color or a gradient of colors with stop positions,
 * along with its id, enabled and selected flags, radius, direction and group and item indexes. Two
 * static tables hold the color resource ids for the preset single colors and the preset gradients,
 * and copy duplicates an entry.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import com.dordeno.vivacut.ui.R;

public class ColorWheelItem {

    /**
     * Defaults to 2. Only the one-argument constructor sets another value, so both value
     * constructors leave it at 2.
     */
    public int type = 2;

    // 单一颜色属性
    public int color;
    public long id;
    public boolean enable;
    public boolean selected;
    public float radius;
    public int direction;

    // 渐变色属性
    public int[] colors;
    public float[] positions;

    public int groupIndex;
    public int itemIndex;

    /**
     * Builds a single-color entry, so colors and positions stay null.
     */
    public ColorWheelItem(int color_, long id, boolean enable, boolean selected, float radius, int direction) {
        color = color_;
        this.id = id;
        this.enable = enable;
        this.selected = selected;
        this.radius = radius;
        this.direction = direction;
    }

    /**
     * Builds a gradient entry, so color stays 0. The arrays are stored by reference, not copied.
     */
    public ColorWheelItem(int[] colors, float[] positions, long id, boolean enable, boolean selected, float radius, int direction) {
        this.colors = colors;
        this.id = id;
        this.enable = enable;
        this.selected = selected;
        this.radius = radius;
        this.direction = direction;
        this.positions = positions;
    }

    /**
     * Builds a bare entry with only a type, and every other field keeps its Java default (0, false
     * or null).
     */
    public ColorWheelItem(int type) {
        this.type = type;
    }

    /**
     * Thirty color resource ids, laid out in rows of four. They are ids, not color values, and
     * must be resolved through Resources before drawing.
     */
    public static final int[] presetColors = {
            R.color.black,
            R.color.color_4E4E51,
            R.color.color_9e9ea4,
            R.color.white,

            R.color.color_EB3040,
            R.color.color_FF9600,
            R.color.color_FFBD08,
            R.color.color_F6D987,

            R.color.color_A9ED47,
            R.color.color_52B02F,
            R.color.color_007F23,
            R.color.color_00616C,

            R.color.color_2398FF,
            R.color.color_0060FF,
            R.color.color_2C2AD4,
            R.color.color_5653FE,

            R.color.color_8338FF,
            R.color.color_B620E0,
            R.color.color_DE0D6E,
            R.color.color_FF80A3,

            R.color.color_F0E6CC,
            R.color.color_BEBE82,
            R.color.color_BD8B84,
            R.color.color_AFAACD,

            R.color.color_8793CB,
            R.color.color_392409,
            R.color.color_602C12,
            R.color.color_8B572A,

            R.color.color_1A3300,
            R.color.color_002B4D
    };

    /**
     * Twenty gradients, each a list of two or three color resource ids. No stop positions are
     * given here.
     */
    public static final int[][] gradientColors = {
            {R.color.color_EC3D58, R.color.color_FC6C7B},
            {R.color.color_FEA976, R.color.color_F06C99},
            {R.color.color_FFE839, R.color.color_D5A615},
            {R.color.color_B9F496, R.color.color_2A868E},
            {R.color.color_6ECBF8, R.color.color_226BD4},
            {R.color.color_58D983, R.color.color_D4C38C, R.color.color_F06C99},
            {R.color.color_FFB74E, R.color.color_81BAC9, R.color.color_0F78E6},
            {R.color.color_DE6161, R.color.color_2657EB},
            {R.color.color_32C5FF, R.color.color_B620E0, R.color.color_F7B500},
            {R.color.color_40E0D0, R.color.color_FF8C00, R.color.color_FF0080},
            {R.color.color_FFE800, R.color.color_76DD3A},
            {R.color.color_00F260, R.color.color_0575E6},
            {R.color.color_F7B500, R.color.color_F91919},
            {R.color.white, R.color.black},
            {R.color.white, R.color.color_C79471},
            {R.color.color_EDF7F8, R.color.color_ABBFDC},
            {R.color.color_4C616C, R.color.color_272B39},
            {R.color.color_EFC5C9, R.color.color_BFE6BA},
            {R.color.color_DDD6F3, R.color.color_FAACA8},
            {R.color.color_FDF5E8, R.color.color_FFEAA0},
    };

    /**
     * Makes a shallow copy: the colors and positions arrays are shared with the source, so
     * changing an element in one changes it in both.
     */
    public ColorWheelItem copy() {
        ColorWheelItem dstColorItem = new ColorWheelItem(color, id, enable, selected, radius, direction);
        dstColorItem.groupIndex = groupIndex;
        dstColorItem.itemIndex = itemIndex;
        dstColorItem.colors = colors;
        dstColorItem.positions = positions;
        // Type is set last because the constructor used above always leaves it at 2.
        dstColorItem.type = type;
        return dstColorItem;
    }

}
