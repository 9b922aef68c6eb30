/*
 * Holds a speed curve for a clip as an array of points plus an integer maximum scale, with a
 * shared NONE value for clips that have no curve; copies are made with clone().
 */
package com.dordeno.engine.layers.model.clip;

import android.graphics.Point;

import com.dordeno.engine.layers.model.QObj;
import com.dordeno.engine.layers.utils.ListCloneUtils;

import java.util.Arrays;

public class ClipCurveSpeed implements QObj<ClipCurveSpeed> {

    private static final long serialVersionUID = -4790860048679460327L;

    /**
     * Single shared instance with an empty point array and iMaxScale 0.
     */
    public static final ClipCurveSpeed NONE = new ClipCurveSpeed();

    public int iMaxScale = 0;
    public Point[] mSpeedPoints = new Point[0];

    @Override
    public ClipCurveSpeed clone() {
        try {
            // super.clone() leaves the copy holding the same point array, so a non-null array is
            // replaced by the result of ListCloneUtils.cloneArray, while a null one stays null in
            // the copy.
            ClipCurveSpeed modelObj = (ClipCurveSpeed) super.clone();
            if (mSpeedPoints != null) {
                modelObj.mSpeedPoints = ListCloneUtils.cloneArray(mSpeedPoints);
            }
            return modelObj;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "ClipCurveSpeed{" +
                "maxScale=" + iMaxScale +
                ", points=" + Arrays.toString(mSpeedPoints) +
                '}';
    }
}
