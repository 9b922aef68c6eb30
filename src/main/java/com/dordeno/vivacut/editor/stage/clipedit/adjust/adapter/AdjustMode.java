/*
 * Lists the adjustment kinds, each with a numeric id, used as the mode in items and models, and a
 * display name string.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

public enum AdjustMode {
    BRIGHTNESS(1, "亮度"),
    CONTRAST(2, "对比度"),
    SHARPEN(3, "锐度"),
    SATURATION(4, "饱和度"),
    TEMPERATURE(5, "色温"),
    VIGNETTING(6, "暗角"),
    HUE(7, "色相"),
    FADE(8, "褪色"),
    SHADOW(9, "阴影"),
    HIGHLIGHT(10, "高光"),
    NOISE(11, "颗粒"),
    QRCODE(12, "二维码"),
    CURVE(13, "曲线");

    private int id;
    private String name;

    AdjustMode(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Does a linear search over all values; an id with no match returns an empty string, not null.
     */
    public static String getNameById(int id) {
        for (AdjustMode value : AdjustMode.values()) {
            if (value.id == id) {
                return value.name;
            }
        }
        return "";
    }
}
