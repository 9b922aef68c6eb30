/*
 * Plain pair of long start and end time values.
 */
package com.dordeno.mobile.supertimeline.bean;

public class TimeRange {
    public long start;
    public long end;
}
