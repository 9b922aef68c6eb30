/*
 * Callbacks for key frame and range gestures on a track item. They cover a permission check before
 * adding a key frame of a given type and length, move reports with action phase and alignment,
 * range drag and swap, bulk key frame changes, and forwarding of raw DragEvents.
 */
package com.dordeno.mobile.supertimeline.listener;

import android.view.DragEvent;

import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;

import java.util.List;

public interface KeyFrameDragListener extends TimeLinePopListener {

    boolean canAddKeyFrame(TrackItemBean targetItem, long keyTime, long animLen,
                           KeyFrameType keyFrameType);

    void onKeyFrameMoved(TrackItemBean targetItem, long startTime, long endTime, int index,
                         ActionState actionState, Alignment dragAlign);

    void onKeyFrameAdded(Long keyTime, Long animLen, KeyFrameType animType);


    void onRangeDragged(TrackItemBean targetItem, ColoredRange coloredRange);

    void onRangeSwapped(ColoredRange coloredRange, ColoredRange addRange);

    void onKeyFrameDrag(DragEvent event, int dragTimeLength, long selectTime, int currentTimeLength);

    /**
     * Reports the whole key frame list of the target item at once.
     */
    void onKeyFramesChanged(TrackItemBean targetItem, List<KeyFrameBean> beanList);
}
