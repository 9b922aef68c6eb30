/*
 * Sends curve-editing analytics. Each method of the single EventTracker builds a one-entry map and
 * reports it as a VE_Adjust_Curve_Edit event through UserBehaviourHelper. The key names the
 * action, and the value is a channel label or a label the caller gives. Point add and point move
 * take a CurveChannel and convert it with channelName.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.curve;

import com.dordeno.vivacut.editor.stage.clipedit.adjust.curve.ColorSpLineView.CurveChannel;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import kotlin.NoWhenBranchMatchedException;

import java.util.HashMap;

public final class CurveAnalytics {
    public static final EventTracker tracker = new EventTracker();

    public static final class EventTracker {
        private EventTracker() {
        }

        public final void trackPointAdd(CurveChannel type) {
            HashMap hashMap = new HashMap();
            hashMap.put("point_add", channelName(type));
            UserBehaviourHelper.onKVEvent("VE_Adjust_Curve_Edit", hashMap);
        }

        public final void trackPointDelete(String name) {
            HashMap hashMap = new HashMap();
            hashMap.put("point_Delete", name);
            UserBehaviourHelper.onKVEvent("VE_Adjust_Curve_Edit", hashMap);
        }

        public final void trackPointFinetune(String name) {
            HashMap hashMap = new HashMap();
            hashMap.put("point_finetune", name);
            UserBehaviourHelper.onKVEvent("VE_Adjust_Curve_Edit", hashMap);
        }

        public final void trackCopyPaste(String name) {
            HashMap hashMap = new HashMap();
            hashMap.put("copy_paste", name);
            UserBehaviourHelper.onKVEvent("VE_Adjust_Curve_Edit", hashMap);
        }

        public final void trackChannel(String name) {
            HashMap hashMap = new HashMap();
            hashMap.put("channel", name);
            UserBehaviourHelper.onKVEvent("VE_Adjust_Curve_Edit", hashMap);
        }

        public final void trackPointMove(CurveChannel type) {
            HashMap hashMap = new HashMap();
            hashMap.put("point_move", channelName(type));
            UserBehaviourHelper.onKVEvent("VE_Adjust_Curve_Edit", hashMap);
        }

        /**
         * Maps RGB, RED, GREEN and BLUE to "RGB", "R", "G" and "B", the same labels the select
         * board passes to trackChannel. Any other constant throws NoWhenBranchMatchedException,
         * and a null channel fails at the switch with NullPointerException.
         */
        private final String channelName(CurveChannel channel) {
            switch (channel) {
                case RGB:
                    return "RGB";
                case RED:
                    return "R";
                case GREEN:
                    return "G";
                case BLUE:
                    return "B";
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
