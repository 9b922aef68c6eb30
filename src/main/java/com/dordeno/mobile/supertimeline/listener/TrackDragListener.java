/*
 * Callbacks for dragging track items: item drags with start, end, duration, an int event code,
 * action phase and alignment, track-level DragEvent forwarding, range change reports and the end
 * of a drag.
 */
package com.dordeno.mobile.supertimeline.listener;

import android.view.DragEvent;

import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;

public interface TrackDragListener {
    void onItemDrag(TrackItemBean targetBean, long startTime, long endTime, long duration, int dragEvent,
                    ActionState actionState, Alignment alignment);

    void onTrackDrag(DragEvent event, int dragEvent, long duration, int trackIndex);

    void onDragRangeChanged(Long keyTime, Long offsetTime);

    void onDragEnd();
}
