/*
 * Sends quick-cut screen analytics through UserBehaviourHelper.onKVEvent. Each method uses one
 * fixed event name and a map of parameter names to values. Methods with nothing to report pass a
 * new empty map. Numbers and booleans are turned into strings first, so every map value is a
 * string.
 */
package com.dordeno.vivacut.editor.quickcut;

import java.util.HashMap;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

public final class QuickCutReporter {
    /**
     * Shared instance with no fields; the private constructor keeps it the only one.
     */
    public static final QuickCutReporter INSTANCE = new QuickCutReporter();

    private QuickCutReporter() {
    }

    public final void reportPopClick(String name) {
        HashMap hashMap = new HashMap();
        hashMap.put("name", name);
        UserBehaviourHelper.onKVEvent("Pop_RoughCut_Btn_Click", hashMap);
    }

    public final void reportPageExit() {
        UserBehaviourHelper.onKVEvent("RoughCut_Page_Exit", new HashMap());
    }

    public final void reportClipZoomClick(String type) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", type);
        UserBehaviourHelper.onKVEvent("RoughCut_ClipZoom_Click", hashMap);
    }

    public final void reportMediaLongPress() {
        UserBehaviourHelper.onKVEvent("RoughCut_Media_LongPress", new HashMap());
    }

    public final void reportToolsClick(String tools) {
        HashMap hashMap = new HashMap();
        hashMap.put("tools", tools);
        UserBehaviourHelper.onKVEvent("RoughCut_Tools_Click", hashMap);
    }

    /**
     * videoNum is sent as decimal text, so 3 becomes "3".
     */
    public final void reportPageShow(String from, int videoNum) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", from);
        hashMap.put("video_num", String.valueOf(videoNum));
        UserBehaviourHelper.onKVEvent("RoughCut_Page_Show", hashMap);
    }

    public final void reportFeedbackClick() {
        UserBehaviourHelper.onKVEvent("RoughtCut_Feedback_Click", new HashMap());
    }

    /**
     * Booleans are sent as "yes" or "no". For example, (2, true, false) gives video_num "2",
     * is_spilt "yes" and is_copy "no".
     */
    public final void reportFinishClick(int videoNum, boolean isSplit, boolean isCopy) {
        HashMap hashMap = new HashMap();
        hashMap.put("video_num", String.valueOf(videoNum));
        hashMap.put("is_spilt", isSplit ? "yes" : "no");
        hashMap.put("is_copy", isCopy ? "yes" : "no");
        UserBehaviourHelper.onKVEvent("RoughCut_Finish_Cilck", hashMap);
    }
}
