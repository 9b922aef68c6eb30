/*
 * Holds curve values over a time span, plus smooth and visible flags.
 */
package com.dordeno.mobile.supertimeline.bean;

public class CurveBean {
    public Float[] curveValues;
    public long startTime;
    public long length;
    public boolean smooth;
    public boolean visible;
}
