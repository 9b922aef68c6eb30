/*
 * Static facade over the AppConfigService component that turns its config JsonObject into typed
 * feature switches. Observer registration, notification and the three raw accessors are forwarded
 * to the service, which is looked up from ComponentManager on each call. When the service is
 * absent these calls do nothing or return null. Every typed getter starts from a fallback value,
 * calls getEfficacyList again and reads one key with Gson. It replaces the fallback only when that
 * read succeeds: a missing service, a null object, an absent key or an unconvertible value all
 * throw inside the try and leave the fallback.
 */
package com.dordeno.vivacut.router.app.config;

import com.google.gson.JsonObject;
import com.dordeno.mobile.component.lifecycle.ComponentManager;

public class AppConfigProxy {

    //service控制字段映射
    private static final String APPCONFIG_INS_JUMP_URL = "insreferal";
    /**
     * Each private string is the exact field name, case included, that a getter passes to
     * JsonObject.get, so renaming one changes which config field is read.
     */
    private static final String APPCONFIG_FONT_COPYRIGHT = "font_copyright";
    private static final String APPCONFIG_USER_SURVEY = "User_Survey";
    private static final String APPCONFIG_EXPORT_SURVEY = "Export_Survey";
    private static final String APPCONFIG_USE_FEEDBACK = "Customer_service_Enterance";
    private static final String APPCONFIG_ADJUST_PARAM_PRO = "edit_adjust_pro";
    private static final String APPCONFIG_MUSIC_PRO = "Music_Add_Pro";
    private static final String APPCONFIG_FOLLOW_INS_US = "follow_us_ig";
    private static final String APPCONFIG_DOUYIN_HASHTAG = "douyin_hashtag";


    private static final String APPCONFIG_SUBSCRIBE_INTRO_PRICE = "subscriptions_intro_price";
    public static final int SUBSCRIBE_INTRO_PRICE_DEFAULT = 0;
    public static final int SUBSCRIBE_INTRO_PRICE_YEARLY = 1;
    public static final int SUBSCRIBE_INTRO_PRICE_MONTHLY = 2;


    private static final String APPCONFIG_HOME_TEMPLATE_TAB_SHOW = "Home_Template_Tab_Show";
    /**
     * These are the values of Home_Template_Tab_Show. showTemplateTab gives true for both, and
     * focusTemplateTab gives true only for APP_TEMPLATE_TAB_FOCUS.
     */
    public static final int APP_TEMPLATE_TAB_FOCUS_UN = 1;
    public static final int APP_TEMPLATE_TAB_FOCUS = 2;
    /***
     * 控制工程导出720P
     */
    private static final String APPCONFIG_EXPORT_720_PRO = "export_720P_pro";
    private static final String APPCONFIG_FOLLOW_YOUTUBE_US = "follow_us_youtube";

    private static final String APPCONFIG_NEW_USER_GUIDE_GP = "New_User_Guide_GP";
    private static final String APPCONFIG_NEW_EDIT_PRO_DISPLAY_GP = "new_edit_pro_display_GP";
    private static final String APPCONFIG_NEW_EDIT_PRO_CLOSE_GP = "new_edit_pro_close_GP";


    /***
     * app评审策略
     */
    private static final String APPCONFIG_APP_REVIEW_TYPE = "app_review_type";
    /***
     * 导出后的评审策略
     */
    private static final String APPCONFIG_EXPORT_RATE_US = "export_rateus";

    /**
     * getExportRateUs returns the raw int, so its fallback of 0 compares equal to
     * EXPORT_RATE_US_OPEN.
     */
    public static final int EXPORT_RATE_US_OPEN = 0;
    public static final int EXPORT_RATE_US_CLOSE = 1;

    private static final String APPCONFIG_SUBSCRIPTION_PAGE_LEGALLY = "subscription_page_legally";
    private static final String APPCONFIG_SUBSCRIPTION_ITEM_WEEKLY = "subscription_item_weekly";

    private static final String APPCONFIG_SUBSCRIPTION_CANCEL_RECALL = "subscription_cancel_recall";

    private static final String APPCONFIG_SUBSCRIBE_PAGE_STYLE = "subscriptions_page_style";

    private static final String APPCONFIG_SUBSCRIBE_PAGE_UI = "Subscribe_Page_UI";
    private static final String APPCONFIG_PRO_PRIVILEGE_GROUP = "Pro_Privilege_Group";

    public static void notifyObservers(int type){
        AppConfigService service = ComponentManager.getComponent(AppConfigService.class);
        if(service != null){
            service.notifyObservers(type);
        }
    }

    /**
     * If no service is found, the observer is dropped silently and no notification reaches it
     * through this call; the matching unregister call is then also a no-op.
     */
    public static void registerAppConfigObserver(AppConfigObserver observer){
        AppConfigService service = ComponentManager.getComponent(AppConfigService.class);
        if(service != null){
            service.registerAppConfigObserver(observer);
        }
    }

    public static void unRegisterAppConfigObserver(AppConfigObserver observer){
        AppConfigService service = ComponentManager.getComponent(AppConfigService.class);
        if (service != null){
            service.unRegisterAppConfigObserver(observer);
        }
    }

    // 获取ab实验的结果
    public static String getABTestList(){
        // This accessor, getUserPowerList and getEfficacyList return null when there is no
        // service, so callers must check for null.
        AppConfigService service = ComponentManager.getComponent(AppConfigService.class);
        if(service != null ){
            return service.getABTestList();
        }
        return null;
    }

    // 获取用户权益
    public static String[] getUserPowerList(){
        AppConfigService service = ComponentManager.getComponent(AppConfigService.class);
        if(service != null ){
            return service.getUserPowerList();
        }
        return null;
    }

    public static JsonObject getEfficacyList(){
        AppConfigService service = ComponentManager.getComponent(AppConfigService.class);
        if(service != null ){
            return service.getEfficacyList();
        }
        return null;
    }

    public static boolean isEnableSubscriptionWeekly() {
        boolean isEnable = true;
        JsonObject appConfig = getEfficacyList();
        try {
            // The weekly item stays enabled by default and turns off only when the value reads as
            // a number other than 1. For example, 0 or 2 gives false, while a missing key gives
            // true.
            isEnable = 1 == appConfig.get(AppConfigProxy.APPCONFIG_SUBSCRIPTION_ITEM_WEEKLY).getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public static boolean isEnableSubscriptionLegally() {
        boolean isEnable = true;
        JsonObject appConfig = getEfficacyList();
        try {
            // This test is inverted: 0 means enabled. A value of 1 therefore gives false, while a
            // missing key or a missing service keeps the default true.
            isEnable = 0 == appConfig.get(AppConfigProxy.APPCONFIG_SUBSCRIPTION_PAGE_LEGALLY).getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public static int getSubscriptionCancelRecall(){
        int type = 0;
        JsonObject appConfig = getEfficacyList();
        try {
            type = appConfig.get(AppConfigProxy.APPCONFIG_SUBSCRIPTION_CANCEL_RECALL).getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static int getSubscribePageUiType() {
        int pageUi = 0;
        JsonObject appConfig = getEfficacyList();
        try {
            // The raw int is returned, and any read failure yields 0.
            pageUi = appConfig.get(AppConfigProxy.APPCONFIG_SUBSCRIBE_PAGE_UI)
                    .getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageUi;
    }


    public static int getSubscribePageStyle(){
        int type = 0;
        JsonObject appConfig = getEfficacyList();
        try {
            type = appConfig.get(AppConfigProxy.APPCONFIG_SUBSCRIBE_PAGE_STYLE).getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
    /***
     * 版权字体提示
     */
    public static String fontCopyRightTip(){
        // The fallback is an empty string rather than null; getInsJumpUrl and getDouYinHashTag
        // follow the same rule.
        String copyRight = "";
        JsonObject appConfig = getEfficacyList();
        try {
            copyRight = appConfig.get(AppConfigProxy.APPCONFIG_FONT_COPYRIGHT).getAsString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return copyRight;
    }

    public static String getInsJumpUrl() {
        String insJumpUrl = "";
        JsonObject appConfig = getEfficacyList();
        try {
            insJumpUrl = appConfig.get(AppConfigProxy.APPCONFIG_INS_JUMP_URL).getAsString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return insJumpUrl;
    }

    public static int getExportSurvey() {
        int reuslt = 0;
        JsonObject appConfig = getEfficacyList();
        try {
            reuslt = appConfig.get(AppConfigProxy.APPCONFIG_EXPORT_SURVEY).getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reuslt;
    }

    public static int getUserSurvey() {
        // The fallback is -1 rather than 0, so an unreadable setting can be told apart from an
        // explicit 0 in the config.
        int reuslt = -1;
        JsonObject appConfig = getEfficacyList();
        try {
            reuslt = appConfig.get(AppConfigProxy.APPCONFIG_USER_SURVEY).getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reuslt;
    }

    public static String getDouYinHashTag(){
        String douyinTag = "";
        JsonObject appConfig = getEfficacyList();
        try {
            douyinTag = appConfig.get(AppConfigProxy.APPCONFIG_DOUYIN_HASHTAG).getAsString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return douyinTag;
    }

    public static boolean showTemplateTab() {
        // When the value cannot be read, the tab is shown. A readable value shows it only for 1 or
        // 2; for example, 0 or 3 hides it.
        boolean showTab = true;
        JsonObject appConfig = getEfficacyList();
        try {
            int effect = appConfig.get(AppConfigProxy.APPCONFIG_HOME_TEMPLATE_TAB_SHOW)
                    .getAsInt();
            // Both known values give true here, and they differ only in focusTemplateTab.
            if(effect == APP_TEMPLATE_TAB_FOCUS_UN){
                showTab = true;
            }else if (effect == APP_TEMPLATE_TAB_FOCUS){
                showTab = true;
            }else {
                showTab = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showTab;
    }


    public static boolean focusTemplateTab() {
        // Only the value 2 gives true; the value 1, any other value and any read failure give
        // false.
        boolean showTab = false;
        JsonObject appConfig = getEfficacyList();
        try {
            int effect = appConfig.get(AppConfigProxy.APPCONFIG_HOME_TEMPLATE_TAB_SHOW)
                    .getAsInt();
            if (effect == APP_TEMPLATE_TAB_FOCUS){
                showTab = true;
            }else {
                showTab = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showTab;
    }


    public static boolean isMusicPro(){
        boolean musicPro = false;
        JsonObject appConfig = getEfficacyList();
        try {
            // Only an exact 1 marks the item as pro; 0, 2 or a read failure all give false.
            musicPro = appConfig.get(AppConfigProxy.APPCONFIG_MUSIC_PRO).getAsInt() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicPro;
    }

    //1 展示入口
    public static boolean isUseFeedback() {
        boolean musicPro = false;
        JsonObject appConfig = getEfficacyList();
        // Unlike the other getters, a failure here is swallowed without printing a stack trace, so
        // an unreadable key silently leaves the result false.
        try {
            musicPro = appConfig.get(AppConfigProxy.APPCONFIG_USE_FEEDBACK).getAsInt() == 1;
        } catch (Exception e) {
        }
        return musicPro;
    }

    public static boolean isAdjustParamPro(){
        boolean adjustParamPro = false;
        JsonObject appConfig = getEfficacyList();
        try {
            // This uses the same exact-1 rule as isMusicPro.
            adjustParamPro = appConfig.get(AppConfigProxy.APPCONFIG_ADJUST_PARAM_PRO).getAsInt() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adjustParamPro;
    }

    /**
     * 控制工程导出720P
     */
    public static boolean isExport720Pro(){
        boolean isExport720Pro = false;
        JsonObject appConfig = getEfficacyList();
        try {
            // This uses the same exact-1 rule as isMusicPro, with false on any read failure.
            isExport720Pro = appConfig.get(AppConfigProxy.APPCONFIG_EXPORT_720_PRO).getAsInt() == 1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isExport720Pro;
    }

    public static boolean isNewUserGuideGp(){
        boolean isNewUserGuide = false;
        JsonObject appConfig = getEfficacyList();
        try {
            // This uses the same exact-1 rule, so a value of 2 gives false.
            isNewUserGuide = appConfig.get(AppConfigProxy.APPCONFIG_NEW_USER_GUIDE_GP).getAsInt() == 1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isNewUserGuide;
    }

    //值为0时返回true，默认false
    public static boolean isNewEditProDisplayGP(){
        boolean isNewEditProDisplayGp = false;
        JsonObject appConfig = getEfficacyList();
        try {
            // This test is inverted: only 0 gives true. A missing key therefore gives false, the
            // opposite of an explicit 0.
            isNewEditProDisplayGp = appConfig.get(AppConfigProxy.APPCONFIG_NEW_EDIT_PRO_DISPLAY_GP).getAsInt() == 0;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isNewEditProDisplayGp;
    }

    //默认为5
    public static int getNewEditProCloseGp(){
        // The fallback of 5 applies only when the read fails; an explicit 0 in the config is
        // returned as 0.
        int newEditProCloseGp = 5;
        JsonObject appConfig = getEfficacyList();
        try {
            newEditProCloseGp = appConfig.get(AppConfigProxy.APPCONFIG_NEW_EDIT_PRO_CLOSE_GP).getAsInt();
        }catch (Exception e){
            e.printStackTrace();
        }
        return newEditProCloseGp;
    }

    /***
     * app评审
     */
    public static int getAppReviewType() {
        int reviewType = 0;
        JsonObject appConfig = getEfficacyList();
        try {
            reviewType = appConfig.get(AppConfigProxy.APPCONFIG_APP_REVIEW_TYPE).getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reviewType;
    }

    /***
     * app评审 - 导出后评审
     */
    public static int getExportRateUs() {
        int exportRateUs = 0;
        JsonObject appConfig = getEfficacyList();
        try {
            exportRateUs = appConfig.get(AppConfigProxy.APPCONFIG_EXPORT_RATE_US).getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exportRateUs;
    }

    public static String getFollowInsUs() {
        // The fallback is null, unlike the empty string used by getInsJumpUrl, so callers must
        // check for null; getFollowYouTubeUs behaves the same way.
        String followInsUs = null;
        JsonObject appConfig = getEfficacyList();
        try {
            followInsUs = appConfig.get(AppConfigProxy.APPCONFIG_FOLLOW_INS_US).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return followInsUs;
    }

    public static String getFollowYouTubeUs() {
        String followYouTubeUs = null;
        JsonObject appConfig = getEfficacyList();
        try {
            followYouTubeUs = appConfig.get(AppConfigProxy.APPCONFIG_FOLLOW_YOUTUBE_US).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return followYouTubeUs;
    }

    public static int getProPrivilegeGroup() {
        // The raw int of Pro_Privilege_Group is returned, and any read failure yields 0.
        int isStatic = 0;
        JsonObject appConfig = getEfficacyList();
        try {
            isStatic = appConfig.get(AppConfigProxy.APPCONFIG_PRO_PRIVILEGE_GROUP).getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStatic;
    }
}
