/*
 * Sends one analytics key-value event for a finished survey. The event carries the question id as
 * "config" and the comma-joined selected contents as "selected". When checkedPosition is in range
 * and that option is selected, it also carries the option's free text as "other".
 */
package com.dordeno.vivacut.app.survey;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public class SurveyReporter {
    public static void reportSurveyResult(SurveyQuestion question, int checkedPosition) {
        HashMap<String, String> eventMapValue = new HashMap<>();
        eventMapValue.put("config", String.valueOf(question.id));
        eventMapValue.put("selected", question.getSelectedContents());
        // Out-of-range positions, such as -1 or an index past the end, leave out "other".
        if (0 <= checkedPosition && checkedPosition < question.items.size()) {
            SurveyQuestion.SurveyOption optionNeedCheckIfContainOtherText = question.items.get(checkedPosition);
            if (optionNeedCheckIfContainOtherText.selected) {
                eventMapValue.put("other", optionNeedCheckIfContainOtherText.otherText);
            }
        }
        UserBehaviourHelper.onKVEvent("VE_VFX_Export_Survey", eventMapValue);
    }
}
