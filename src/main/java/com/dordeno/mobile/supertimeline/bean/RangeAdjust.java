/*
 * Carries a requested range change as two start values and a length, plus whether auto-scroll
 * applies; editors receive it through adjustRange and adjustEffectRange.
 */
package com.dordeno.mobile.supertimeline.bean;

/**
 * 一个简单记录时间范围的bean类
 */
public class RangeAdjust {
    public long newInnerStart;
    public long newOutStart;
    public long newLength;
    public AdjustType adjustType;

    /**
     * 默认自动滚动
     */
    public RangeAdjust(long newInnerStart, long newOutStart, long newLength) {
        // Fills in AdjustType.AutoScroll, so only the four-argument form can disable it.
        this(newInnerStart, newOutStart, newLength, AdjustType.AutoScroll);
    }

    public RangeAdjust(long newInnerStart, long newOutStart, long newLength, AdjustType adjustType) {
        this.newInnerStart = newInnerStart;
        this.newOutStart = newOutStart;
        this.newLength = newLength;
        this.adjustType = adjustType;
    }

    public enum AdjustType {
        AutoScroll,
        DisableAutoScroll,
    }

    @Override
    public String toString() {
        // Log output is labelled TimelineRange, so search logs for that name.
        return "TimelineRange{" +
                "newInnerStart=" + newInnerStart +
                ", newOutStart=" + newOutStart +
                ", newLength=" + newLength +
                ", adjustType=" + adjustType +
                '}';
    }
}
