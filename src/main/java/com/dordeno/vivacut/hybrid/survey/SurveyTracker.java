/*
 * Sends survey analytics through UserBehaviourHelper from one shared instance: reportPageShow
 * sends the survey id, and reportCancel adds the duration.
 */
package com.dordeno.vivacut.hybrid.survey;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

/**
 * To track survey behaviors
 */
public final class SurveyTracker {
    public static final SurveyTracker instance = new SurveyTracker();

    private SurveyTracker() {
    }

    public final void reportPageShow(String surveyId) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("survey_id", surveyId);
        UserBehaviourHelper.onKVEvent("Survey_Page_Show", eventParams);
    }

    public final void reportCancel(String surveyId, long duration) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("survey_id", surveyId);
        // The map holds only strings, so the duration is sent as decimal text, e.g. 1500 becomes
        // "1500".
        eventParams.put("duration", String.valueOf(duration));
        UserBehaviourHelper.onKVEvent("Survey_Cancel_Click", eventParams);
    }
}
