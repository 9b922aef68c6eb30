/*
 * Holds two process-wide flags and reports home-page analytics events through
 * UserBehaviourHelper.onKVEvent as string key-value maps. The static tracker reads and writes the
 * flags only through the static accessors of HomeStats, so both share one state. Page show and
 * click events also attach the current draft count from EditorRouter.
 */
package com.dordeno.vivacut.router.app;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.editor.EditorRouter;

import java.util.HashMap;
import java.util.List;

public final class HomeStats {
    /**
     * The private constructor makes this the only tracker instance.
     */
    public static final HomeStatsTracker tracker = new HomeStatsTracker();

    /**
     * Both static flags start false, the Java default.
     */
    private static boolean srcMediaReady;

    private static boolean homeEntered;

    public static final void reportHomeClick(String name) {
        tracker.reportHomePageClick(name);
    }

    public static final boolean getSrcMediaReady() {
        return srcMediaReady;
    }

    public static final void setSrcMediaReady(boolean b) {
        srcMediaReady = b;
    }

    public static final boolean getHomeEntered() {
        return homeEntered;
    }

    public static final void setHomeEntered(boolean b) {
        homeEntered = b;
    }

    public static final void reportDraftDeleteConfirm(String from) {
        tracker.reportDraftDeleteConfirm(from);
    }

    public static final class HomeStatsTracker {
        private HomeStatsTracker() {
        }

        public final boolean getSrcMediaReady() {
            return HomeStats.getSrcMediaReady();
        }

        public final boolean getHomeEntered() {
            return HomeStats.getHomeEntered();
        }

        public final void setHomeEntered(boolean b) {
            HomeStats.setHomeEntered(b);
        }

        public final void reportHomePageShow(String type) {
            HashMap params = new HashMap();
            params.put("type", type);
            List draftList = EditorRouter.getDraftList();
            // Draft_num is the list size as text, or "0" when getDraftList returns null; for
            // example, three drafts give "3".
            String draftNum = draftList != null ? String.valueOf(draftList.size()) : null;
            if (draftNum == null) {
                draftNum = "0";
            }

            params.put("Draft_num", draftNum);
            UserBehaviourHelper.onKVEvent("Home_Page_Show", params);
        }

        public final void reportHomePageClick(String name) {
            HashMap params = new HashMap();
            params.put("name", name);
            List draftList = EditorRouter.getDraftList();
            // Uses the same draft-count rule as the show event.
            String draftNum = draftList != null ? String.valueOf(draftList.size()) : null;
            if (draftNum == null) {
                draftNum = "0";
            }

            params.put("Draft_num", draftNum);
            UserBehaviourHelper.onKVEvent("Home_Page_Click", params);
        }

        public final void reportDraftDeleteConfirm(String from) {
            HashMap params = new HashMap();
            params.put("from", from);
            UserBehaviourHelper.onKVEvent("Home_Draft_Delete_Confirm", params);
        }

        // Reported only once, on the first home enter
        public final void reportHomeEnter(long timeConsume) {
            // The flag is set before sending, so later calls do nothing until
            // setHomeEntered(false) re-arms the report.
            if (!this.getHomeEntered()) {
                this.setHomeEntered(true);
                HashMap params = new HashMap();
                params.put("timeconsume", String.valueOf(timeConsume));
                // Records whatever setSrcMediaReady last stored, or false if it was never called.
                params.put("SrcMediaReady", String.valueOf(this.getSrcMediaReady()));
                UserBehaviourHelper.onKVEvent("Dev_Event_Home_Enter", params);
            }

        }
    }
}
