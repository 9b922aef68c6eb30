/*
 * Holds one curve as four points (start, two control points c0 and c1, stop) plus an id, and
 * supplies a shared DEFAULT curve and a deep clone. DEFAULT is a single instance with public,
 * mutable fields, so clone() is how callers get a copy they can change without touching it.
 */
package com.dordeno.engine.layers.model.keyframe;

import android.graphics.Point;

import com.dordeno.engine.layers.model.QObj;

public class KeyBezierCurve implements QObj<KeyBezierCurve> {

    private static final long serialVersionUID = -6128332185873224308L;

    public long id;
    public Point start = null;
    public Point stop = null;
    public Point c0 = null;
    public Point c1 = null;

    /**
     * Its points are start (0,0), c0 (0,5000), c1 (10000,5000) and stop (10000,10000), so both
     * axes span 0 to 10000.
     */
    public static final KeyBezierCurve DEFAULT;

    static {

        DEFAULT = new KeyBezierCurve();
        DEFAULT.start = new Point(0, 0);
        DEFAULT.c0 = new Point(0, 5000);
        DEFAULT.c1 = new Point(10000, 5000);
        DEFAULT.stop = new Point(10000, 10000);
    }

    @Override
    public KeyBezierCurve clone() {
        try {
            // super.clone() copies id and the point references; each non-null point is then
            // replaced by a new Point with the same x and y, so editing the copy's points never
            // moves the original's, while null points stay null.
            KeyBezierCurve obj = (KeyBezierCurve) super.clone();
            if (start != null) {
                obj.start = new Point(start);
            }
            if (stop != null) {
                obj.stop = new Point(stop);
            }
            if (c0 != null) {
                obj.c0 = new Point(c0);
            }
            if (c1 != null) {
                obj.c1 = new Point(c1);
            }
            return obj;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "KeyBezierCurve{" +
                "id=" + id +
                ", start=" + start +
                ", stop=" + stop +
                ", c0=" + c0 +
                ", c1=" + c1 +
                '}';
    }
}
