/*
 * Holds shadow settings: an on/off switch, x and y offset ratios, a colour and a blur radius, with
 * enable off by default. save() copies another instance's values into this one, and clone() makes
 * a new copy.
 */
package com.dordeno.engine.layers.model.effect;

import com.dordeno.engine.layers.model.QObj;

public class ShadowInfo implements QObj<ShadowInfo> {

    private static final long serialVersionUID = -2052704248964566815L;

    public boolean enable = false;

    public float shadowXShift = 0.1f; // x方向阴影偏移比例
    public float shadowYShift = 0.1f; // y方向阴影偏移比例
    public int shadowColor = 0xaa000000; // 阴影颜色
    public float shadowBlurRadius = 0.1f; // 阴影模糊半径


    /**
     * Copies in place rather than swapping the object, which lets holders such as TextBubble keep
     * their own instance; a null source changes nothing.
     */
    public void save(ShadowInfo shadowInfo) {
        if (shadowInfo == null) {
            return;
        }
        this.enable = shadowInfo.enable;
        this.shadowXShift = shadowInfo.shadowXShift;
        this.shadowYShift = shadowInfo.shadowYShift;
        this.shadowColor = shadowInfo.shadowColor;
        this.shadowBlurRadius = shadowInfo.shadowBlurRadius;
    }

    @Override
    public ShadowInfo clone() {
        try {
            // Every field is a primitive, so super.clone() already yields a full copy.
            return (ShadowInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "ShadowInfo{" +
                "enable=" + enable +
                ", mShadowXShift=" + shadowXShift +
                ", mShadowYShift=" + shadowYShift +
                ", mShadowColor=" + shadowColor +
                ", mShadowBlurRadius=" + shadowBlurRadius +
                '}';
    }
}
