package com.dordeno.jallarix.sdk.model;

import jallarix.utils.QPoint;

/**
 * A clip's curve speed: the preset mode (NONE for a plain speed), the largest scale and the
 * curve's points.
 */
public class ClipCurveSpeed implements java.io.Serializable {
    public static final int NONE = 0;

    public int curveMode = NONE;
    public int iMaxScale = 0;
    public QPoint[] mSpeedPoints = new QPoint[0];
}
