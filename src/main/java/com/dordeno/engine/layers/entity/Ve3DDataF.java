/*
 * Mutable three-component float value with a null-tolerant copy constructor, positional access and
 * field-by-field cloning.
 */
package com.dordeno.engine.layers.entity;

import com.dordeno.engine.layers.model.QObj;

public class Ve3DDataF implements QObj<Ve3DDataF> {
    private static final long serialVersionUID = 2849681856012276688L;
    public float x = 0;
    public float y = 0;
    public float z = 0;

    public Ve3DDataF() {
    }

    public Ve3DDataF(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * A null source leaves all three components at 0.
     */
    public Ve3DDataF(Ve3DDataF value) {
        if (null == value) {
            return;
        }
        x = value.x;
        y = value.y;
        z = value.z;
    }

    /**
     * Index 0 returns x and index 1 returns y. Any other index, including negative ones, returns
     * z.
     */
    public float getValue(int index) {
        return 0 == index ? x : 1 == index ? y : z;
    }

    @Override
    public Ve3DDataF clone() {
        // super.clone copies the three primitive floats. A CloneNotSupportedException is rethrown
        // unchecked.
        try {
            return (Ve3DDataF) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "Ve3DPointF{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
