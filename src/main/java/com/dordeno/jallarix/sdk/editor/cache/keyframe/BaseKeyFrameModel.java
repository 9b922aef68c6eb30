/*
 * Shared base for keyframe models: it stores an absolute and a relative time, a fixed kind and
 * method, and a replaceable easing info, and orders keyframes by absolute time. Subclasses call
 * the mask constructor with 24, which fills in method 3 and null easing.
 */
package com.dordeno.jallarix.sdk.editor.cache.keyframe;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

import jallarix.engine.clip.QKeyFrameTransformData;

public class BaseKeyFrameModel implements Comparator<BaseKeyFrameModel> {
    /**
     * Only curTime takes part in compare; relativeTime is stored alongside it but plays no part in
     * ordering.
     */
    private int curTime;
    private int relativeTime;

    private final KeyFrameType Type;
    private final int method;

    public BaseKeyFrameModel(int curTime, int relativeTime, KeyFrameType keyFrameType, int method, QKeyFrameTransformData.EasingInfo easingInfo) {
        this.curTime = curTime;
        this.relativeTime = relativeTime;
        this.Type = keyFrameType;
        this.method = method;
        this.easingInfo = easingInfo;
    }

    public final int getCurTime() {
        return curTime;
    }

    public final void setCurTime(int curTime) {
        this.curTime = curTime;
    }

    public final int getRelativeTime() {
        return relativeTime;
    }

    public final void setRelativeTime(int relativeTime) {
        this.relativeTime = relativeTime;
    }

    public final KeyFrameType getType() {
        return this.Type;
    }

    public final int getMethod() {
        return this.method;
    }

    // Bit 8 of the mask selects the default method (3), bit 16 the default easing info (null)
    public BaseKeyFrameModel(int curTime, int relativeTime, KeyFrameType keyFrameType, int method, QKeyFrameTransformData.EasingInfo easingInfo, int mask, DefaultConstructorMarker marker) {
        this(curTime, relativeTime, keyFrameType, (mask & 8) != 0 ? 3 : method, (mask & 16) != 0 ? (QKeyFrameTransformData.EasingInfo) null : easingInfo);
    }

    private QKeyFrameTransformData.EasingInfo easingInfo;

    public final QKeyFrameTransformData.EasingInfo getEasingInfo() {
        return this.easingInfo;
    }

    public final void setEasingInfo(QKeyFrameTransformData.EasingInfo easingInfo) {
        this.easingInfo = easingInfo;
    }

    @Override
    public int compare(BaseKeyFrameModel o1, BaseKeyFrameModel o2) {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        int time1 = o1.curTime;
        int time2 = o2.curTime;
        return time1 > time2 ? 1 : time1 == time2 ? 0 : -1;
    }
}
