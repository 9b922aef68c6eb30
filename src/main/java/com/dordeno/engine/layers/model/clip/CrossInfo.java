/*
 * Describes a transition between clips: a resource path, a duration, a config index, whether a
 * theme applied it, and a Type that defaults to ANIMATED. It can be built from fields, copied
 * through the copy constructor, or duplicated with clone(). NULL is a shared instance with no
 * path.
 */
package com.dordeno.engine.layers.model.clip;

import com.dordeno.engine.layers.model.QObj;

public class CrossInfo implements QObj<CrossInfo> {

    private static final long serialVersionUID = 7022751389776109252L;

    public String crossPath;
    public int duration;
    public int cfgIndex;
    public boolean applyByTheme;

    public enum Type {
        STATIC, LEFT, RIGHT, ANIMATED
    }

    public Type type = Type.ANIMATED;

    /**
     * Built through the three-argument constructor, so applyByTheme is false and type stays
     * ANIMATED.
     */
    public static final CrossInfo NULL = new CrossInfo(null, 0, 0);

    public CrossInfo() {
    }

    /**
     * A null source leaves every field at its default: null path, zero duration and index,
     * applyByTheme false and type ANIMATED.
     */
    public CrossInfo(CrossInfo crossInfo) {
        if (crossInfo == null) {
            return;
        }
        crossPath = crossInfo.crossPath;
        duration = crossInfo.duration;
        cfgIndex = crossInfo.cfgIndex;
        applyByTheme = crossInfo.applyByTheme;
        type = crossInfo.type;
    }

    public CrossInfo(String crossPath, int duration, int cfgIndex) {
        this(crossPath, duration, cfgIndex, false);
    }

    /**
     * type is not a parameter, so instances made here start as ANIMATED.
     */
    public CrossInfo(String crossPath, int duration, int cfgIndex, boolean applyByTheme) {
        this.crossPath = crossPath;
        this.duration = duration;
        this.cfgIndex = cfgIndex;
        this.applyByTheme = applyByTheme;
    }

    @Override
    public CrossInfo clone() {
        try {
            // Every field is a primitive, a String or an enum constant, so the shallow copy from
            // super.clone() already carries every value.
            CrossInfo modelObj = (CrossInfo) super.clone();
            modelObj.type = type;
            return modelObj;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "CrossInfo{" +
                "crossPath='" + crossPath + '\'' +
                ", duration=" + duration +
                ", cfgIndex=" + cfgIndex +
                ", applyByTheme=" + applyByTheme +
                ", type=" + type +
                '}';
    }
}
