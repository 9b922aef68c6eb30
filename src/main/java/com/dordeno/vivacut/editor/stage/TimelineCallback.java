/*
 * Lists the events a timeline view reports back to the editor: playhead and range changes, clip
 * trims, moves and drags, key frame edits, touch tracking, and range swaps. Most methods are
 * notifications only. onTrimRange and onClipDrag return a boolean, and adjustItemBean returns a
 * RangeAdjust, so the receiver can answer the timeline. BaseStage has methods with matching
 * signatures for most of these, with do-nothing defaults.
 */
package com.dordeno.vivacut.editor.stage;

import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;

import java.util.List;

public interface TimelineCallback {

    void onRangeChanged(Long start, Long end, KeyFrameType type);

    void onPlayheadChanged(long playhead, boolean dragByUser);

    void onTimesChanged(ClipBean clipBean, List<Long> times);

    void onTimelineClear();

    boolean onTrimRange(ClipBean clipBean, long min, long max);

    void onClipMoved(ClipBean clipBean, long diff, long diffVal);

    void onClipBeanChanged(TrackItemBean trackItemBean, ColoredRange coloredRange);

    void onKeyFramesChanged(TrackItemBean trackItemBean, List<KeyFrameBean> keyFrameBeans);

    void onRangeUpdated(Long newMin, Long newMax);

    boolean onClipDrag(TrackItemBean trackItemBean, long range, long min, KeyFrameType type);

    void onStartTrackingTouch();

    void onStopTrackingTouch();

    void onBeanSwapped(ColoredRange toBeCheckedRange, ColoredRange originRange);

    /**
     * BaseStage's version of this method returns the given rangeAdjust unchanged, which means no
     * correction is applied.
     */
    RangeAdjust adjustItemBean(TrackItemBean trackItemBean, RangeAdjust rangeAdjust, int position,
                               ActionState actionState, Alignment alignment);

}
