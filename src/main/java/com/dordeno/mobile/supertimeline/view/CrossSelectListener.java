/*
 * Handles a tap on a transition view. The CrossView whose clip's engineId equals the transition's
 * name is marked selected and that name is stored as selectedEngineId. All other views are
 * deselected, and then the transition is selected on the timeline.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.plug.clip.CrossView;

import java.util.Map;

class CrossSelectListener implements CrossView.ClickListener {
    final ClipManager clipManager;

    CrossSelectListener(ClipManager clipManager) {
        this.clipManager = clipManager;
    }

    @Override
    public void onCrossClick(TransitionBean bean) {
        for (Map.Entry<ClipBean, CrossView> entry : clipManager.clipLane.crossViews.entrySet()) {
            // A null bean or name deselects every view and leaves selectedEngineId as it was.
            if (null != bean && null != bean.transitionName && bean.transitionName.equals(entry.getKey().engineId)) {
                entry.getValue().setSelected(true);
                clipManager.selectedEngineId = bean.transitionName;
            } else {
                entry.getValue().setSelected(false);
            }
        }
        clipManager.clipLane.timeLine.selectBean(bean, true);
    }
}
