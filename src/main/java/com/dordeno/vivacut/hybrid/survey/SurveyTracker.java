package com.dordeno.vivacut.hybrid.survey;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

/**
 * To track survey behaviors
 */
public final class SurveyTracker {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final SurveyTracker instance = new SurveyTracker();

    private SurveyTracker() {
    }

    public final void reportPageShow(String surveyId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("survey_id", surveyId);
        UserBehaviourHelper.onKVEvent("Survey_Page_Show", hashMap);
    }

    public final void reportCancel(String surveyId, long duration) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("survey_id", surveyId);
        // Event values are strings, so the duration goes out as decimal text, e.g. 1500 becomes
        // "1500".
        hashMap.put("duration", String.valueOf(duration));
        UserBehaviourHelper.onKVEvent("Survey_Cancel_Click", hashMap);
    }
}
