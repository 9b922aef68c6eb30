/*
 * Static helpers that report editor user actions as named analytics events. Each method builds a
 * fresh string-to-string map from its arguments under fixed keys and passes the event name and map
 * to UserBehaviourHelper.onKVEvent. Six of them, the clip click, trim, split, tools, filter-apply
 * and transform events, also pass the same name and map to AppsflyerHelper.recordEvent with the
 * application from AppHolder. No state is kept between calls, so the methods can be called in any
 * order. Keys and event names are sent exactly as written, including their mixed case, so renaming
 * one changes what is reported.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import java.util.HashMap;

public class ClipEditTracker {

    /**
     * The initial capacities given to HashMap in this class are sizing hints, not limits; a map
     * grows if more entries are put. Here type goes under object and from under level, the same
     * keys the delete click uses under its own event name.
     */
    public static void trackCopyClick(String type, String from) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("object", type);
        params.put("level", from);
        UserBehaviourHelper.onKVEvent("VE_Edit_Copy_Click", params);
    }

    public static void trackDeleteClick(String type, String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("object", type);
        params.put("level", from);
        UserBehaviourHelper.onKVEvent("VE_Edit_Delete_Click", params);
    }

    /**
     * project_type is read from AppServiceHelper.getProjectType() at the moment of each call. The
     * music, glitch and text delete methods build the same kind of map: glitch puts its ID under
     * TTID instead of name, and text has no category.
     */
    public static void trackSoundDelete(String name, String entrance) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("category", entrance);
        params.put("project_type", AppServiceHelper.getProjectType());
        UserBehaviourHelper.onKVEvent("VE_Sound_Delete", params);
    }

    public static void trackMusicDelete(String name, String entrance) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("category", entrance);
        params.put("project_type", AppServiceHelper.getProjectType());
        UserBehaviourHelper.onKVEvent("VE_Music_Delete", params);
    }

    public static void trackGlitchDelete(String ttid, String entrance) {
        HashMap<String, String> params = new HashMap<>();
        params.put("TTID", ttid);
        params.put("category", entrance);
        params.put("project_type", AppServiceHelper.getProjectType());
        UserBehaviourHelper.onKVEvent("VE_Glitch_Delete", params);
    }

    /**
     * The argument is sent under the key name, not mode.
     */
    public static void trackTextDelete(String mode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", mode);
        params.put("project_type", AppServiceHelper.getProjectType());
        UserBehaviourHelper.onKVEvent("VE_Text_Delete", params);
    }

    public static void trackStickerDelete(String ttid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("TTID", ttid);
        UserBehaviourHelper.onKVEvent("VE_Sticker_Delete", params);
    }

    /**
     * Sends an empty map, so the event name alone records the action, as do the keyframe delete
     * and focus, reverse and volume-adjust methods below.
     */
    public static void trackDraftRenameClick() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourHelper.onKVEvent("CreatePage_Draft_Rename_Click", params);
    }

    public static void trackDraftRenameDone(String name) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("name", name);
        UserBehaviourHelper.onKVEvent("CreatePage_Draft_Rename_Done", map);
    }

    public static void trackClipClick() {
        HashMap<String, String> map = new HashMap<>(1);
        UserBehaviourHelper.onKVEvent("VE_Clip_Click", map);
        // The same map instance goes to both reporters, so it must not be changed between the two
        // calls.
        AppsflyerHelper.recordEvent(AppHolder.getApplication(),"VE_Clip_Click",map);
    }

    public static void trackClipTrim(String which) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("which", which);
        UserBehaviourHelper.onKVEvent("VE_Clip_Trim", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(),"VE_Clip_Trim",map);
    }

    public static void trackClipSplit(String which) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("which", which);
        UserBehaviourHelper.onKVEvent("VE_Clip_Split", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(),"VE_Clip_Split",map);
    }

    public static void trackClipToolsClick(String which) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("name", which);
        UserBehaviourHelper.onKVEvent("VE_Clip_Tools_Click", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(),"VE_Clip_Tools_Click",map);
    }

    /**
     * isApplyAll is a boxed Boolean that the ternary unboxes, so null throws NullPointerException
     * before anything is sent. Both flags become yes or no: (true, false) gives apply_all=yes and
     * PRO_or_Not=no.
     */
    public static void trackFilterApply(String alpha, String ttid, String name,
                                        Boolean isApplyAll, boolean isSubscribe) {
        HashMap<String, String> map = new HashMap<>();
        map.put("opacity", alpha);
        map.put("TTID", ttid);
        map.put("filter_name", name);
        map.put("apply_all", isApplyAll ? "yes" : "no");
        map.put("PRO_or_Not", isSubscribe ? "yes" : "no");
        UserBehaviourHelper.onKVEvent("VE_Clip_Filter_apply", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(),"VE_Clip_Filter_apply",map);
    }

    public static void trackCanvasChange(String ratio) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("ratio", ratio);
        UserBehaviourHelper.onKVEvent("VE_Canvas_Change_Complete", map);
    }

    /**
     * from is the only key here; the newer rate-dialog click event uses which instead.
     */
    public static void trackRateDialogShow(String from) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("from", from);
        UserBehaviourHelper.onKVEvent("Rate_Dialog_Show", map);
    }

    public static void trackClipTransform(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        UserBehaviourHelper.onKVEvent("VE_Clip_Transform", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(),"VE_Clip_Transform",map);
    }

    /**
     * source is sent under the key where.
     */
    public static void trackClipTransformZoom(String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("where", source);
        UserBehaviourHelper.onKVEvent("VE_Clip_Transform_Zoom", map);
    }

    public static void trackFilterNormalApplyChoose(String choice) {
        HashMap<String, String> map = new HashMap<>();
        map.put("choose", choice);
        UserBehaviourHelper.onKVEvent("VE_Clip_Filter_Normal_Apply_Choose", map);
    }

    public static void trackTransitionNormalApplyChoose(String choice) {
        HashMap<String, String> map = new HashMap<>();
        map.put("choose", choice);
        UserBehaviourHelper.onKVEvent("VE_Transition_Normal_Apply_Choose", map);
    }

    /**
     * name is sent under which and clipInfo under from.
     */
    public static void trackClipEditAdjust(String name, String clipInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("which", name);
        map.put("from", clipInfo);
        UserBehaviourHelper.onKVEvent("VE_Clip_Edit_Adjust", map);
    }

    public static void trackClipSpeed(String speed) {
        HashMap<String, String> map = new HashMap<>();
        map.put("speed", speed);
        UserBehaviourHelper.onKVEvent("VE_Clip_Speed", map);
    }

    /**
     * The argument is sent under the key oldSpeed, not speed.
     */
    public static void trackClipSpeedCheck(String speed) {
        HashMap<String, String> map = new HashMap<>();
        map.put("oldSpeed", speed);
        UserBehaviourHelper.onKVEvent("VE_Clip_Speed_Check", map);
    }

    /**
     * The key How has a capital H, unlike the lowercase keys of most other events.
     */
    public static void trackKeyframeAdd(String mode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("How", mode);
        UserBehaviourHelper.onKVEvent("VE_Clip_Keyframe_Add", map);
    }

    public static void trackKeyframeDelete() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("VE_Clip_Keyframe_Delete", map);
    }

    public static void trackKeyframeFocus() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("VE_Clip_Keyframe_Focus", map);
    }


    public static void trackReverseClick() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("VE_Reverse_Click", map);
    }

    public static void trackReverseTranscoding() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("VE_Reverse_Transcoding", map);
    }

    public static void trackReverseTranscodingCancel() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("VE_Reverse_Transcoding_Cancel", map);
    }

    public static void trackReverseTranscodingFailed() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("VE_Reverse_Transcoding_Failed", map);
    }

    /**
     * The type argument is reported under engineId.
     */
    public static void trackClipBeanNull(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("engineId", type);
        UserBehaviourHelper.onKVEvent("VE_Clip_Bean_Null", map);
    }

    public static void trackClipVolumeAdjust() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("VE_Clip_Volume_Adjust", map);
    }

    public static void trackRateDialogClickNew(String which) {
        HashMap<String, String> map = new HashMap<>();
        map.put("which", which);
        UserBehaviourHelper.onKVEvent("Rate_Dialog_Click_New", map);
    }

    /**
     * originalType goes under original_type and clickedType under Target_type; passing them in the
     * wrong order swaps the two reported values.
     */
    public static void trackClipReplace(String originalType, String clickedType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Target_type", clickedType);
        map.put("original_type", originalType);
        UserBehaviourHelper.onKVEvent("VE_Clip_Replace", map);
    }

    /**
     * The key is the caller's from value, not a fixed name, and the value is empty or not: from
     * "filter" with isDoNothing true sends {filter: empty}. A null from becomes a null key, which
     * HashMap accepts.
     */
    public static void trackMaterialPageExit(String from, boolean isDoNothing) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put(from, isDoNothing ? "empty" : "not");
        UserBehaviourHelper.onKVEvent("VE_Material_Page_Exit_Status", map);
    }

    /**
     * Both values are sent as given, frameRate under the key fps.
     */
    public static void trackPreviewSettingChoose(String resolution, String frameRate) {
        HashMap<String, String> map = new HashMap<>();
        map.put("resolution", resolution);
        map.put("fps", frameRate);
        UserBehaviourHelper.onKVEvent("VE_Preview_Setting_Choose", map);
    }

    public static void trackViewObjectClick(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        UserBehaviourHelper.onKVEvent("VE_View_Object_Click", map);
    }
}
