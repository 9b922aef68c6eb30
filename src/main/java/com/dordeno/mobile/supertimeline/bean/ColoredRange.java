/*
 * Holds a lane-tagged, colored time span given by start and length.
 */
package com.dordeno.mobile.supertimeline.bean;

public class ColoredRange {

    public ColoredRange(int lane, long start, long length, int colorValue) {
        this.lane = lane;
        this.start = start;
        this.length = length;
        this.color = colorValue;
    }

    public int lane;
    public long start;
    public long length;
    public int color;

    public long getEnd() {
        return start + length;
    }

    public boolean contains(float time) {
        // The span is half-open, [start, end), so a zero or negative length contains nothing.
        return start < getEnd() && time >= start && time < getEnd();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ColoredRange refBean = (ColoredRange) obj;
        // Lane and color are ignored, so list lookups match any range with the same start and
        // length.
        return refBean.start == start && refBean.length == length;
    }

}
