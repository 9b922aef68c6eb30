/*
 * Turns export-related activity into analytics events. Each track method builds a fresh
 * HashMap<String, String> from its arguments, storyboard queries and shared helpers, then fires
 * one named event through UserBehaviourHelper. Some methods also send to Appsflyer or the export
 * monitor, and no state is kept between calls. The click, start, success, cancel and failure
 * events share helpers for the resolution label, FPS text and localized pro-function names. The
 * success and failure events also read the static VideoExportFragment.activityPaused flag to
 * report whether the app was in the background.
 */
package com.dordeno.vivacut.editor.export;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.core.monitor.manager.MonitorManager;
import com.dordeno.vivacut.editor.music.util.AudioUtils;
import com.dordeno.vivacut.editor.util.ProFunctionMapper;
import com.dordeno.vivacut.editor.widget.rate.RateUtils;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.sns.share.ShareItemResources;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.editor.EffectType;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jallarix.engine.storyboard.QStoryboard;

public class ExportTracker {

    /**
     * Reports the export button tap. The data covers pro functions found in the storyboard,
     * project duration, the caller's transition, effect, filter, sticker and plugin ids, the layer
     * count, audio titles and sources, and whether text effects exist. Since no Context is passed,
     * the Appsflyer copy uses the application from AppHolder.
     */
    public static void trackExportClick(QStoryboard stb, int addClip, String transId,
                                        String manual, String effectId, String filterId, String stickerId,
                                        String pluginName, String projectType, String from) {
        HashMap<String, String> data = new HashMap<>();
        // ProFunctionMapper first finds the pro functions used in the storyboard, then turns them
        // into localized names; only the names are sent, as the text form of the values
        // collection.
        Map<EffectType, Integer> proFunctions = ProFunctionMapper.getProFunctions(stb);
        Map<EffectType, String> localizedNames = ProFunctionMapper.mapToLocalizedNames(proFunctions);
        data.put("", localizedNames.values().toString());
        data.put("project_duration", "" + getProjectDuration(stb));
        data.put("Transition_id", transId);
        data.put("mannual_Transition", manual);
        data.put("Effect_id", effectId);
        data.put("Filter_id", filterId);
        data.put("Sticker_id", stickerId);
        data.put("plugin_name", pluginName);
        data.put("Project_Type", projectType);
        data.put("added_layers", String.valueOf(addClip));
        //音效相关
        data.put("music_id", AudioUtils.joinEffectTitles(stb, 1));
        // The same two audio types feed both kinds of field: type 1 fills music_id and music_from,
        // and type 4 fills sound_id and sound_from. Each list is joined into a single string.
        data.put("sound_id", AudioUtils.joinEffectTitles(stb, 4));
        data.put("music_from", AudioUtils.joinAudioSourceTypes(stb, 1));
        data.put("sound_from", AudioUtils.joinAudioSourceTypes(stb, 4));
        // Only the presence of type 3 effects is sent, not their number: a count of 2 sends yes,
        // and a count of 0 leaves the field blank.
        int effectCount = EffectUtils.getEffectCount(stb, 3);
        data.put("text_add", effectCount > 0 ? "yes" : "");
        data.put("from", from);

        UserBehaviourHelper.onKVEvent("VE_Export_Btn_Click", data);
        // Appsflyer receives the same map and event name as the behaviour log.
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Export_Btn_Click", data);
    }

    /**
     * Null-safe duration read: a null storyboard yields 0 instead of a NullPointerException;
     * otherwise the storyboard's own duration is returned.
     */
    private static int getProjectDuration(QStoryboard stb) {
        int duration = 0;
        if (stb == null) {
            return duration;
        }
        return stb.getDuration();
    }

    /**
     * Reports a choice made in the export dialog, and does nothing when context is null. isDemo is
     * sent as the text Demo or not_Demo, unlike the start event, which sends true or false.
     */
    public static void trackExportDialogClick(Context context, int videoResolution, boolean isDemo, String proType, String tid, String category) {
        if (context == null) {
            return;
        }

        HashMap<String, String> data = new HashMap<>();
        String videoResolutionValue = getResolutionLabel(videoResolution);
        data.put("resolution", videoResolutionValue);
        data.put("isDemo", isDemo ? "Demo" : "not_Demo");
        data.put("Project_Type", proType);
        data.put("template_ID", tid);
        data.put("category", category);

        UserBehaviourHelper.onKVEvent("Export_Dialog_Click", data);
    }

    /**
     * Reports the start of an export. It returns early when context is null, because the Appsflyer
     * call needs context.getApplicationContext().
     */
    static void trackExportStart(QStoryboard stb, Context context, String title, int videoResolution, int duration, boolean isDemo, boolean isHwEnc, boolean isHwDec, String proType, int fps, String userName,
                                 String templateName, String tid, String category) {
        if (context == null) {
            return;
        }

        HashMap<String, String> data = new HashMap<>();
        String videoResolutionValue = getResolutionLabel(videoResolution);

        Map<EffectType, Integer> proFunctions = ProFunctionMapper.getProFunctions(stb);
        Map<EffectType, String> localizedNames = ProFunctionMapper.mapToLocalizedNames(proFunctions);
        data.put("", localizedNames.values().toString());

        data.put("resolution", videoResolutionValue);
        // Durations below 1 are raised to 1: for example, 0 or -5 are sent as 1, while 3000 stays
        // 3000.
        data.put("project_duration", "" + Math.max(duration, 1));
        data.put("isDemo", "" + isDemo);
        data.put("Project_Type", proType);
        data.put("FPS",formatFps(fps));
        // Hardware encode and decode flags are joined with a bar; for example, encode on and
        // decode off gives true|false.
        data.put("enctype", isHwEnc + "|" + isHwDec);

        data.put("", title);
        data.put("template_name", templateName);
        // TextUtils.isEmpty treats both null and an empty name as no template, so from is edit in
        // those cases and template otherwise.
        data.put("from", TextUtils.isEmpty(templateName) ? "edit" : "template");
        data.put("user_name", userName);
        data.put("template_ID", tid);
        data.put("category", category);

        UserBehaviourHelper.onKVEvent("Export_Start", data);
        AppsflyerHelper.recordEvent(context.getApplicationContext(), "Export_Start", data);
    }

    /**
     * Appends fps to positive rates, so 30 becomes 30fps; 0 or negative rates give a blank value.
     */
    private static String formatFps(int fps){
        return fps>0 ? fps+"fps" : "";
    }

    /**
     * Reports a finished export. It compares the predicted size, estimateFileSize, with the real
     * file size at fullPath, and adds the output duration read through the engine. It returns
     * early when context is null, because the Appsflyer call needs it.
     */
    static void trackExportSucceeded(QStoryboard stb, Context context, String fullPath, long startTime, long estimateFileSize, int videoResolution, int duration, boolean isDemo, String title,
                                     String proType, int fps, String userName, String templateName, String tid, String category) {
        if (context == null) {
            return;
        }

        // The file duration is read from the exported file itself, so fullPath must already point
        // at the written output.
        int fileDuration = MediaDurationUtils.getFileDuration(EditorManager.getInstance().getEngine(), fullPath);
        HashMap<String, String> data = new HashMap<>();
        String videoResolutionValue = getResolutionLabel(videoResolution);

        Map<EffectType, Integer> proFunctions = ProFunctionMapper.getProFunctions(stb);
        Map<EffectType, String> localizedNames = ProFunctionMapper.mapToLocalizedNames(proFunctions);
        data.put("", localizedNames.values().toString());

        data.put("resolution", videoResolutionValue);
        data.put("predictfsize", "" + estimateFileSize);
        data.put("actualfsize", "" + FileUtils.getFileSize(fullPath));

        // expTimeUsage carries startTime exactly as passed; no elapsed time is computed here.
        data.put("expTimeUsage", "" + startTime);
        data.put("fileDuration", "" + fileDuration);

        data.put("project_duration", "" + Math.max(duration, 1));  //剪辑时长
        // The static activityPaused flag is read at the moment of success, so it reflects the
        // background state then, not when the export began.
        data.put("isBackground", "" + VideoExportFragment.activityPaused);
        data.put("isDemo", "" + isDemo);
        data.put("FPS", formatFps(fps));
        data.put("Project_Type", proType);

        data.put("", title);
        data.put("template_name", templateName);
        data.put("from", TextUtils.isEmpty(templateName) ? "edit" : "template");
        data.put("user_name", userName);
        data.put("template_ID", tid);
        data.put("category", category);

        UserBehaviourHelper.onKVEvent("Export_Succeed", data);
        // The monitor is notified after the behaviour event and before the Appsflyer call.
        MonitorManager.ExportMonitor.onExportSucceed();

        AppsflyerHelper.recordEvent(context.getApplicationContext(), "Export_Succeed", data);
    }


    /**
     * Reports a cancelled export. It needs no Context and is sent to the behaviour log and the
     * cancel monitor, but not to Appsflyer.
     */
    static void trackExportCancelled(QStoryboard stb, int videoResolution, int duration, boolean isDemo, String proType, int fps, String userName,
                                     String templateName, String tid, String category) {
        HashMap<String, String> data = new HashMap<>();
        String videoResolutionValue = getResolutionLabel(videoResolution);

        Map<EffectType, Integer> proFunctions = ProFunctionMapper.getProFunctions(stb);
        Map<EffectType, String> localizedNames = ProFunctionMapper.mapToLocalizedNames(proFunctions);
        data.put("", localizedNames.values().toString());
        data.put("project_duration", "" + getProjectDuration(stb));

        data.put("resolution", videoResolutionValue);

        data.put("project_duration", "" + Math.max(duration, 1));  //剪辑时长
        data.put("isDemo", "" + isDemo);
        data.put("Project_Type", proType);
        data.put("FPS",formatFps(fps));

        data.put("template_name", templateName);
        data.put("from", TextUtils.isEmpty(templateName) ? "edit" : "template");
        data.put("user_name", userName);
        data.put("template_ID", tid);
        data.put("category", category);

        UserBehaviourHelper.onKVEvent("Export_Cancel", data);
        MonitorManager.ExportMonitor.onExportCancel();
    }

    /**
     * Reports a failed export with the engine error code, message and predicted size, then passes
     * the code and message to the export monitor. Like the cancel event, it needs no Context and
     * skips Appsflyer.
     */
    static void trackExportFailed(QStoryboard stb, int result, int videoResolution, int duration, boolean isDemo, String errormsg, long estimateFileSize, String proType, String userName,
                                  String templateName, String tid, String category) {
        HashMap<String, String> data = new HashMap<>();
        String videoResolutionValue = getResolutionLabel(videoResolution);

        Map<EffectType, Integer> proFunctions = ProFunctionMapper.getProFunctions(stb);
        Map<EffectType, String> localizedNames = ProFunctionMapper.mapToLocalizedNames(proFunctions);
        data.put("", localizedNames.values().toString());

        data.put("project_duration", "" + getProjectDuration(stb));

        data.put("resolution", videoResolutionValue);
        data.put("project_duration", "" + Math.max(duration, 1));  //剪辑时长

        // The raw engine code is sent as text; for example, 9429004 is sent as the string 9429004.
        data.put("errorCode", "" + result);
        data.put("filesizePredict", "" + estimateFileSize);

        //错误码11，记录存储空间大小
        if (result == 11) {
            data.put("notEnoughStorage", "errorCode11 availableStorage=" + RateUtils.getAvailableStorage(AppHolder.getApplication()));
        }

        data.put("errorMsg", errormsg);
        data.put("isDemo", "" + isDemo);
        data.put("Project_Type", proType);
        data.put("isBackground", "" + VideoExportFragment.activityPaused);

        data.put("template_name", templateName);
        data.put("from", TextUtils.isEmpty(templateName) ? "edit" : "template");
        data.put("user_name", userName);
        // The template id goes under the projectId key here, whereas the other events use
        // template_ID.
        data.put("projectId", tid);
        data.put("category", category);

        UserBehaviourHelper.onKVEvent("Export_Failed", data);
        MonitorManager.ExportMonitor.onExportFailed(result, errormsg);
    }

    /**
     * Maps a tap on the success screen to one field. clickId 0 is the thumbnail, reported as
     * play_click or pause_click from isPlaying. Known share ids map to a target name, for example
     * 50 to tiktok and 26 to youtube. Any other id, such as 27, is reported as other.
     */
    static void trackSucceededClick(boolean isPlaying, int clickId, String projectType) {
        HashMap<String, String> data = new HashMap<>();
        if (clickId == 0) {
            data.put("thumbnail_click", isPlaying ? "play_click" : "pause_click");
        } else if (clickId == 26) {
            data.put("share_btn", "youtube");
        } else if (clickId == 50) {
            data.put("share_btn", "tiktok");
        } else if (clickId == 28) {
            data.put("share_btn", "facebook");
        } else if (clickId == 31) {
            data.put("share_btn", "");
        } else if (clickId == 32) {
            data.put("share_btn", "whatsapp");
        } else if (clickId == 33) {
            data.put("share_btn", "messenger");
        } else if (clickId == 29) {
            data.put("share_btn", "twitter");
        } else if (clickId == 38) {
            data.put("share_btn", "line");
        } else if (clickId == 100) {
            data.put("share_btn", "more");
        } else {
            data.put("share_btn", "other");
        }
        data.put("Project_Type", projectType);

        UserBehaviourHelper.onKVEvent("Export_Succeed_Click", data);
    }

    /**
     * Turns the share item resId into its display name through ShareItemResources and the
     * application's resources. Template id and category come from IapRouter, not from the caller.
     */
    static void trackShareSnsClick(int resId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("", AppHolder.getApplication().getString(ShareItemResources.getNameRes(resId)));
        data.put("template_ID", IapRouter.getTemplateId());
        data.put("category", IapRouter.getCategory());

        UserBehaviourHelper.onKVEvent("Share_SNS_Click", data);
    }

    /**
     * Only fires for counts of 0 or below: 3 sends nothing, while 0 sends count=0.
     */
    static void trackZeroClipCount(int clipCount) {
        if (clipCount > 0) return;
        HashMap<String, String> data = new HashMap<>();
        data.put("count", "" + clipCount);

        UserBehaviourHelper.onKVEvent("Dev_Export_ClipCount_Zero", data);
    }

    /**
     * Sends the event with an empty data map; the event name alone carries the information.
     */
    public static void trackDoneHomeClick() {
        HashMap<String, String> data = new HashMap<>();
        UserBehaviourHelper.onKVEvent("Export_Done_Home_Click", data);
    }

    /**
     * 事件回调上报
     */
    public static void trackCallbackEvent(String from, String event) {
        // from and event are put into the map unchanged; null values are passed through to
        // onKVEvent as is.
        HashMap<String, String> data = new HashMap<>();
        data.put("", from);
        data.put("Callback", event);

        UserBehaviourHelper.onKVEvent("", data);
    }

    /**
     * @param videoResolution 当前分辨率对应的id
     * @return 具体的分辨率对应的数值
     */
    private static String getResolutionLabel(int videoResolution) {
        // The label starts at 480, so id 0 and any unlisted id, such as 3, give 480. Id 1 gives
        // 720, 2 gives 1080, and 4 and 5 give a blank label.
        String value = "480";
        if (videoResolution == 1) {
            value = "720";
        } else if (videoResolution == 2) {
            value = "1080";
        } else if (videoResolution == 4) {
            value = "";
        } else if (videoResolution == 5) {
            value = "";
        }
        return value;
    }
}
