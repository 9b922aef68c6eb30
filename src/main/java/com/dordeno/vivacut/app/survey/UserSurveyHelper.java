/*
 * Decides whether to show a survey for a scene and shows it. AppConfigProxy supplies the survey
 * type, and a scene gets a survey only when its id equals that type. shouldShowUserSurvey turns
 * down any type that AppConfigHolder already records as answered. showUserSurveyDialog builds the
 * question for the type from string resources, opens a SurveyDialog and records the type as
 * answered right away.
 */
package com.dordeno.vivacut.app.survey;

import android.content.Context;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.util.AppConfigHolder;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;

public class UserSurveyHelper {

    public static boolean shouldShowUserSurvey(int sceneId) {
        boolean shouldShowUserSurvey = false;
        int userSurveyType = AppConfigProxy.getUserSurvey();
        switch (sceneId) {
            case 1:
                // Scene 1 also needs at least three app launches: with type 1 and no recorded
                // answer, it returns true on the third launch and false on the second.
                shouldShowUserSurvey = (userSurveyType == 1
                        && !AppConfigHolder.instance.isUserSurveyQuestionAnswered(userSurveyType)
                        && AppConfigHolder.getAppLaunchTimes() >= 3);
                break;
            case 0:
                // Scene 0 needs only a matching type and no recorded answer; any other scene id
                // returns false.
                shouldShowUserSurvey = (userSurveyType == 0
                        && !AppConfigHolder.instance.isUserSurveyQuestionAnswered(userSurveyType));
        }
        return shouldShowUserSurvey;
    }

    public static boolean showUserSurveyDialog(Context context, int sceneId) {
        int userSurveyType = AppConfigProxy.getUserSurvey();
        SurveyQuestion question = null;
        // A scene that does not match the configured type gets no question, so nothing is shown
        // and false is returned.
        if (sceneId == userSurveyType) {
            question = createSurveyQuestion(userSurveyType);
        }
        if (question == null) {
            return false;
        }
        SurveyDialog dialog = new SurveyDialog(context, question);
        dialog.show();
        // The type is recorded as answered once the dialog is shown, whether the user later
        // submits or closes it.
        AppConfigHolder.instance.setUserSurveyQuestion(userSurveyType, true);
        return true;
    }

    /**
     * SurveyDialog treats whichever option is last as the free-text choice; for type 0 that is the
     * setting_group_other string. Ids other than 0 and 1 return null, so no dialog is shown.
     */
    private static SurveyQuestion createSurveyQuestion(int id) {
        switch (id) {
            case 0:
                return new SurveyQuestion.SurveyQuestionBuilder().setTitle(getString(R.string.user_survey_what_kind_of_video_question_title)).setId(id).addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_what_kind_of_video_question_item_1), false)).addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_what_kind_of_video_question_item_2), false)).addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_what_kind_of_video_question_item_3), false)).addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_what_kind_of_video_question_item_4), false)).addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_what_kind_of_video_question_item_5), false)).addItem(new SurveyQuestion.SurveyOption(getString(R.string.setting_group_other), false)).build();
            case 1:
                return new SurveyQuestion.SurveyQuestionBuilder()
                        .setTitle(getString(R.string.user_survey_problem_question_title))
                        .setId(id).addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_problem_question_item_1), false))
                        .addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_problem_question_item_2), false))
                        .addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_problem_question_item_3), false))
                        .addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_problem_question_item_4), false))
                        .addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_problem_question_item_5), false))
                        .addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_problem_question_item_6), false))
                        .addItem(new SurveyQuestion.SurveyOption(getString(R.string.user_survey_problem_question_item_7), false)).build();
            default:
                return null;
        }
    }

    private static String getString(int id) {
        return AppHolder.getApplication().getString(id);
    }

}
