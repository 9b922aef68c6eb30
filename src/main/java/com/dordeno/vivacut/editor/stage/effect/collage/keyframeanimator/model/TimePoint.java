package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model;

/**
 * A key frame's anchor on the preview: its centre (x, y) and its time relative to the effect or clip.
 * A value type (equal when x, y and time are equal); component1..3 give x, y and time in that order.
 */
public final class TimePoint {

    private final float x;
    private final float y;
    private final int time;

    public TimePoint(float x, float y, int time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final int getTime() {
        return time;
    }

    public final float component1() {
        return x;
    }

    public final float component2() {
        return y;
    }

    public final int component3() {
        return time;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TimePoint)) {
            return false;
        }
        TimePoint that = (TimePoint) other;
        return Float.compare(x, that.x) == 0 && Float.compare(y, that.y) == 0 && time == that.time;
    }

    @Override
    public int hashCode() {
        return (Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y)) * 31 + time;
    }

    @Override
    public String toString() {
        return "TimePoint(x=" + x + ", y=" + y + ", time=" + time + ")";
    }
}
