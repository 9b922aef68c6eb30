/*
 * Holds an outline's width value and colour, with zero width and opaque white by default; save()
 * copies another instance's values in place and clone() makes a new one.
 */
package com.dordeno.engine.layers.model.effect;

import com.dordeno.engine.layers.model.QObj;

public class StrokeInfo implements QObj<StrokeInfo> {

    private static final long serialVersionUID = 787425019132700380L;

    /**
     * No range is applied to this value by the class.
     */
    public float strokeWPersent = 0f;
    public int strokeColor = 0xFFFFFFFF;                  // 描边颜色;

    public StrokeInfo() {
    }

    public StrokeInfo(float strokeWPersent, int strokeColor) {
        this.strokeWPersent = strokeWPersent;
        this.strokeColor = strokeColor;
    }


    /**
     * A null source leaves both fields unchanged. TextBubble.save and copyInfo call this to update
     * the instance they hold.
     */
    public void save(StrokeInfo strokeInfo) {
        if (strokeInfo == null) {
            return;
        }
        this.strokeColor = strokeInfo.strokeColor;
        this.strokeWPersent = strokeInfo.strokeWPersent;
    }

    @Override
    public StrokeInfo clone() {
        try {
            return (StrokeInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "StrokeInfo{" +
                "strokeWPersent=" + strokeWPersent +
                ", strokeColor=" + strokeColor +
                '}';
    }
}
