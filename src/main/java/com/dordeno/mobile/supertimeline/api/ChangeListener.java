/*
 * Callback interface that receives a timeline bean after its track has changed.
 */
package com.dordeno.mobile.supertimeline.api;

import com.dordeno.mobile.supertimeline.bean.TimelineBean;

public interface ChangeListener {

    /**
     * 轨道已改变
     */
    void onBeanChanged(TimelineBean timelineBean);
}
