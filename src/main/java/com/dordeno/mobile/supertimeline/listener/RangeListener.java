package com.dordeno.mobile.supertimeline.listener;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.TimelineBean;

public interface RangeListener {

    void onRangeReset();

    void onScaleChanged(float curScale, float step, boolean fromUser);

    /**
     * Layers are int indexes, given as before and after.
     */
    void onClipLayerChanged(ClipBean bean, int fromLayer, int toLayer);

    /**
     * isSame goes to both calls, so a pair can be checked before the swap is made.
     */
    boolean canSwapBeans(TimelineBean bean1, TimelineBean bean2, boolean isSame);

    void swapBeans(TimelineBean bean1, TimelineBean bean2, boolean isSame);

    void selectById(String id);


    /** A bean the timeline was given with inconsistent times, for the host's log. */
    void reportError(String message);
}
