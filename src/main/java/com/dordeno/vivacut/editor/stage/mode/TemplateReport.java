/*
 * Reports template project analytics through one shared Tracker instance. Each method sends one
 * named event through UserBehaviourHelper.onKVEvent with a fresh map of its string arguments.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public final class TemplateReport {
    public static final Tracker instance = new Tracker();

    public static final class Tracker {
        /**
         * Private, so the static instance field is the only Tracker.
         */
        private Tracker() {
        }

        public final void trackReplaceClick(String type) {
            HashMap eventParams = new HashMap();
            eventParams.put("type", type);
            UserBehaviourHelper.onKVEvent("VE_Project_Template_Replace_Click", eventParams);
        }

        public final void trackReplaceDone(String type) {
            HashMap eventParams = new HashMap();
            eventParams.put("type", type);
            UserBehaviourHelper.onKVEvent("VE_Project_Template_Replace_Done", eventParams);
        }

        public final void trackTabClick(String tab) {
            HashMap eventParams = new HashMap();
            eventParams.put("tab", tab);
            UserBehaviourHelper.onKVEvent("VE_Project_Template_Tab_Click", eventParams);
        }

        public final void trackExportClick() {
            // Sends an empty parameter map rather than none.
            UserBehaviourHelper.onKVEvent("VE_Project_Template_Export_Btn_Click", new HashMap<>());
        }

        public final void trackHomeExportClick(String userName, String vvcId, String type, String templateId, String category) {
            HashMap eventParams = new HashMap();
            // Null arguments are sent as empty strings, so all five keys are present on every
            // event. The other methods put their argument in as given, null included.
            eventParams.put("user_name", userName == null ? "" : userName);
            eventParams.put("VVC_ID", vvcId == null ? "" : vvcId);
            eventParams.put("template_ID", templateId == null ? "" : templateId);
            eventParams.put("category", category == null ? "" : category);
            eventParams.put("type", type == null ? "" : type);
            UserBehaviourHelper.onKVEvent("Home_Template_Export_Btn_Click", eventParams);
        }
    }
}
