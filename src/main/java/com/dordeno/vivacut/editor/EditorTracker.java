/*
 * Static helpers that build small string maps and send them as named key-value events through
 * UserBehaviourHelper. The editor-enter and gallery-create events also go to AppsflyerHelper.
 * State is shared statically: requestCode feeds the editor-enter event, and markSplashStart and
 * markEditorStart set timestamps that trackSplashToEditorCost reads, so the marks must come before
 * the cost is tracked. Numbers are sent as decimal strings.
 */
package com.dordeno.vivacut.editor;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import java.util.HashMap;

public class EditorTracker {

    /**
     * Public and mutable; trackEditorEnter reports whatever value was set last, or 0 if none was
     * set.
     */
    public static int requestCode = 0;

    /**
     * Epoch milliseconds from System.currentTimeMillis, 0 until the matching mark method runs.
     */
    private static long splashStartTime;
    private static long editorStartTime;

    /**
     * Sends the same event name and map to both analytics channels.
     */
    public static void trackEditorEnter(String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("requestcode", requestCode + "");
        UserBehaviourHelper.onKVEvent("Ve_Editor_Enter", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "Ve_Editor_Enter", map);
    }

    /**
     * 教程入口
     */
    public static void trackTutorialClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("where", "editor_page");
        UserBehaviourHelper.onKVEvent("Ve_Tutorial_Click", map);

    }

    /**
     * 标记闪屏页开始时间
     */
    public static void markSplashStart() {
        splashStartTime = System.currentTimeMillis();
    }

    public static void markEditorStart() {
        editorStartTime = System.currentTimeMillis();
    }

    /**
     * 统计从闪屏进入编辑页的耗时
     */
    public static void trackSplashToEditorCost() {
        // Example: splash marked at 1000, editor at 1800 and this call at 2500 give
        // StartFromSplashCost 800 and EnterFromSplashCost 1500.
        long endTime = System.currentTimeMillis();
        long startCost = editorStartTime - splashStartTime;
        // A negative span, such as an editor mark older than the splash mark, is reported as 0.
        if (startCost < 0) {
            startCost = 0;
        }
        // If markSplashStart never ran, splashStartTime is 0 and this becomes the whole current
        // epoch time, not a duration.
        long enterCost = endTime - splashStartTime;
        if (enterCost < 0) {
            enterCost = 0;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("StartFromSplashCost", startCost + "");
        map.put("EnterFromSplashCost", enterCost + "");
        UserBehaviourHelper.onKVEvent("Dev_Event_Editor_Enter_From_Splash", map);
    }

    /**
     * 统计模糊度调整情况
     */
    public static void trackBlurAdjust(String adjust) {
        HashMap<String, String> map = new HashMap<>();
        map.put("adjust", adjust);
        UserBehaviourHelper.onKVEvent("VE_Backgroud_Blur_Adjust", map);
    }

    /**
     * 统计保存工程失败
     */
    public static void trackSaveProjectFail(int errorCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("errorCode", String.valueOf(errorCode));
        UserBehaviourHelper.onKVEvent("Ve_Editor_SaveProject_Fail", map);
    }

    public static void trackGalleryEnterCreate(String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        UserBehaviourHelper.onKVEvent("Gallery_Enter_Create", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "Gallery_Enter_Create", map);
    }

    public static void trackGalleryEnterAdd() {
        // Sent with an empty map, so the event carries only its name.
        UserBehaviourHelper.onKVEvent("Gallery_Enter_Add", new HashMap<String, String>());
    }

    public static void trackLayersAmount(int layersAmount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("layers_amount", String.valueOf(layersAmount));
        UserBehaviourHelper.onKVEvent("VE_Project_Finished_Layers_Amount", map);
    }


    public static void trackEditExit(boolean demo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("which", demo ? "demo" : "Not_Demo");
        UserBehaviourHelper.onKVEvent("Edit_Exit", map);
    }

    public static void trackFreeToUseConfig(boolean open) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", open ? "on" : "off");
        UserBehaviourHelper.onKVEvent("Config_Free_To_Use", map);
    }

    /**
     * 点击导出pro弹窗
     */
    public static void trackExportProUsedClick(String which, String proInfo, String from) {
        // Uses the same three keys as trackExportProUsedShow, so show and click events line up on
        // which, Pro_info and from.
        HashMap<String, String> map = new HashMap<>();
        map.put("which", which);
        map.put("Pro_info", proInfo);
        map.put("from", from);
        UserBehaviourHelper.onKVEvent("Export_Pro_Used_dialog_Click", map);
    }

    /**
     * 展示导出pro弹窗
     */
    public static void trackExportProUsedShow(String which, String proInfo, String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("which", which);
        map.put("Pro_info", proInfo);
        map.put("from", from);
        UserBehaviourHelper.onKVEvent("Export_Pro_Used_dialog_Show", map);

    }

    /**
     * 统计引擎任务队列大小，仅在大于0时上报
     */
    public static void trackEngineQueueSize(int size) {
        // Zero and negative sizes send nothing.
        if (size > 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("queueSize", size + "");
            UserBehaviourHelper.onKVEvent("Dev_Event_Engine_Task_QueueSize", map);
        }
    }

    /**
     * 模板数据监控
     */
    public static void trackTemplateDataMonitor(String requestUrl, String language, String countryCode,
                                                String model, String errorInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("requestUrl", requestUrl);
        map.put("language", language);
        map.put("countryCode", countryCode);
        map.put("model", model);
        map.put("errorInfo", errorInfo);
        UserBehaviourHelper.onKVEvent("Dev_Event_Template_Data_Monitor", map);
    }

    /**
     * 关键帧移动
     *
     * @param type           关键帧的类型
     * @param keyframePoint  关键帧的位置
     */
    public static void trackKeyframeMove(String type, String keyframePoint) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // The keyframe position goes under the key "where", not a key of its own.
        map.put("where", keyframePoint);
        UserBehaviourHelper.onKVEvent("VE_Animation_Keyframe_Move", map);
    }

    /**
     * 绿幕抠像选择分类
     */
    public static void trackGreenScreenCategoryClick(String categoryId, String ddPath) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Category", categoryId);
        // The path argument is stored under "where" and the category id under "Category".
        map.put("where", ddPath);
        UserBehaviourHelper.onKVEvent("Gallery_Green_Screen_Category_Click", map);
    }

    /**
     * 弹出草稿pro弹窗
     */
    public static void trackDraftProShow() {
        // Sent with an empty map, so only the event name is reported.
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("Pop_Draft_Pro_Show", map);
    }

    /**
     * 点击草稿pro弹窗
     */
    public static void trackDraftProClick(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name",name);
        UserBehaviourHelper.onKVEvent("Pop_Draft_Pro_Click", map);
    }

    /**
     * 弹出编辑退出弹窗
     */
    public static void trackVideoEditOutShow(String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from",from);
        UserBehaviourHelper.onKVEvent("Pop_VideoEdit_Out_Show", map);
    }

    /**
     * 点击编辑退出弹窗
     */
    public static void trackVideoEditOutClick(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name",name);
        UserBehaviourHelper.onKVEvent("Pop_VideoEdit_Out_Click", map);
    }

    /**
     * 点击移除限制按钮的统计
     */
    public static void trackRemoveLimitClick(String proInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Pro_info",proInfo);
        UserBehaviourHelper.onKVEvent("VE_Remove_Limit_Btn_Click", map);
    }

}
