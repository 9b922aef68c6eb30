/*
 * Stores app flags, timestamps and counters in one shared-preferences file, "app_share_pref",
 * opened once when the class loads. Most accessors are get/set pairs with fixed defaults. The
 * banner and survey keys are built by appending a mode code or question id, so each id has its own
 * entry. setInternalEditing also pushes its value to EditorRouter.
 */
package com.dordeno.vivacut.app.util;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public final class AppConfigHolder {

    /**
     * Keys ending in an underscore are prefixes that get an id appended.
     */
    private static final String SHARE_PREF_NAME = "app_share_pref";
    private static final String INTERNAL_EDIT_STATE = "internal_edit_state";
    private static final String SERVER_STATE_IS_QA = "server_state_is_qa";
    private static final String SERVER_BANNER_LAST_REQUEST_TIME_ = "server_banner_last_request_time_";
    private static final String SHARE_PROMOTION_VIDEO_PATH = "share_promotion_path";
    private static final String IS_PRO_INTRO_SHOWED = "is_pro_intro_showed";
    private static final String USER_SURVEY_QUESTION_ = "user_survey_question_";
    private static final String LAST_TIME_HOME_TAB = "last_time_home_tab";
    private static final String HOME_FIRST_LAUNCH_TIME = "home_first_launch_time";
    private static final String AUTO_TRIGGER_PRO_INTRO_LAUNCH_COUNT = "auto_trigger_pro_intro_launch_count";
    private static final String PRE_DOWNLOADED_KEYS = "pre_downloaded_keys";
    private static final String INTRODUCE_PAGE_CREATE_TIME = "introduce_page_create_time";

    /**
     * instance is built before the static block assigns sharedPref, so the constructor must not
     * touch sharedPref.
     */
    public static final AppConfigHolder instance = new AppConfigHolder();
    private static final SharedPrefs sharedPref;

    static {
        // If AppHolder returns no application, getApplicationContext throws NullPointerException
        // and class initialization fails. The class must therefore not load before AppHolder holds
        // the application.
        Application application = AppHolder.getApplication();
        final SharedPrefs prefs = SharedPrefFactory.newInstance(application.getApplicationContext(), SHARE_PREF_NAME);
        sharedPref = prefs;
    }

    private AppConfigHolder() {
    }

    public final boolean isInternalEditing() {
        return sharedPref.getBoolean(INTERNAL_EDIT_STATE, false);
    }

    public final void setInternalEditing(boolean internalEditing) {
        sharedPref.setBoolean(INTERNAL_EDIT_STATE, internalEditing);
        // The value is persisted first and then mirrored to EditorRouter, so both hold the same
        // state.
        EditorRouter.setInternalEditState(internalEditing);
    }

    public final boolean isServerQa() {
        return sharedPref.getBoolean(SERVER_STATE_IS_QA, false);
    }

    public final void setServerQa(boolean serverQa) {
        sharedPref.setBoolean(SERVER_STATE_IS_QA, serverQa);
    }

    public final void setBannerLastRequestTime(long requestTime, String modeCode) {
        // Each mode code gets its own timestamp; mode "home" uses the key
        // "server_banner_last_request_time_home".
        String key = SERVER_BANNER_LAST_REQUEST_TIME_ + modeCode;
        sharedPref.setLong(key, requestTime);
    }

    public final boolean isBannerRequestExpired(String modeCode) {
        String key = SERVER_BANNER_LAST_REQUEST_TIME_ + modeCode;
        // Expired means more than 60,000 ms since the stored time. Saved at 1,000,000 and checked
        // at 1,060,001, the gap of 60,001 returns true; a gap of exactly 60,000 returns false. A
        // never-saved mode reads 0, so its first check is expired.
        return System.currentTimeMillis() - sharedPref.getLong(key, 0L) > 60000L;
    }

    public final String getSharePromotionPath() {
        return sharedPref.getString(SHARE_PROMOTION_VIDEO_PATH, "");
    }

    /**
     * The keys (UrlHelper.getUrlKey) of promotion media already downloaded to UrlHelper.getLocalPath, as one string;
     * empty when none is stored.
     */
    public final String getPreDownloadedKeys() {
        return sharedPref.getString(PRE_DOWNLOADED_KEYS, "");
    }

    /**
     * Records when an introduce page was last opened.
     */
    public final void onIntroducePageCreate() {
        sharedPref.setLong(INTRODUCE_PAGE_CREATE_TIME, System.currentTimeMillis());
    }

    public final void markProIntroShowed() {
        sharedPref.setBoolean(IS_PRO_INTRO_SHOWED, true);
    }

    public final boolean isProIntroShowed() {
        return sharedPref.getBoolean(IS_PRO_INTRO_SHOWED, false);
    }

    public final void setUserSurveyQuestion(int questionId, boolean answered) {
        // Question id 3 writes "user_survey_question_3". Unknown ids read as unanswered.
        sharedPref.setBoolean(USER_SURVEY_QUESTION_ + questionId, answered);
    }

    public final boolean isUserSurveyQuestionAnswered(int questionId) {
        String key = USER_SURVEY_QUESTION_ + questionId;
        return sharedPref.getBoolean(key, false);
    }

    public final void setLastHomeTab(int tab) {
        sharedPref.setInt(LAST_TIME_HOME_TAB, tab);
    }

    public final int getLastHomeTab() {
        // -1 means no tab has been saved.
        return sharedPref.getInt(LAST_TIME_HOME_TAB, -1);
    }

    public final long getHomeFirstLuanchTime() {
        // Returns 0 when the key has never been written.
        return sharedPref.getLong(HOME_FIRST_LAUNCH_TIME, 0L);
    }

    public final void setAutoTriggerProIntroLaunchCount(int count) {
        sharedPref.setInt(AUTO_TRIGGER_PRO_INTRO_LAUNCH_COUNT, count);
    }

    public final int getAutoTriggerProIntroLaunchCount() {
        return sharedPref.getInt(AUTO_TRIGGER_PRO_INTRO_LAUNCH_COUNT, 0);
    }

    /**
     * Reads any key in this file with a default supplied by the caller.
     */
    public final boolean getBoolean(String key, boolean defValue) {
        return sharedPref.getBoolean(key, defValue);
    }

    /**
     * Static, unlike most members; it reads the stored count and writes it back plus one, so the
     * first call stores 1.
     */
    public final static void incrementAppLaunchTimes() {
        sharedPref.setInt("app_launch_times", getAppLaunchTimes() + 1);
    }

    public final static int getAppLaunchTimes() {
        return sharedPref.getInt("app_launch_times", 0);
    }

    public final void setSettingHasClicked(boolean isClick) {
        sharedPref.setBoolean("setting_has_clicked_flag", isClick);
    }

    public final boolean hasClickedSetting() {
        return sharedPref.getBoolean("setting_has_clicked_flag", false);
    }

    /**
     * 读取迁移状态
     *
     * @return 是否迁移
     */
    public final boolean isMigrateDir() {
        return sharedPref.getBoolean("is_migrate_dir", false);
    }

    /**
     * 设置迁移状态
     *
     * @param flag 是否迁移
     */
    public final void setMigrateDir(boolean flag) {
        sharedPref.setBoolean("is_migrate_dir", flag);
    }

}
