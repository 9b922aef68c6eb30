/*
 * Sends gallery and template user-behaviour events through one key-value event helper. Each method
 * builds a fresh string map from its arguments and sends it under a fixed event name. Numbers and
 * booleans are turned into strings before sending, and some fields are added only when their input
 * is non-empty.
 */
package com.dordeno.vivacut.gallery.analytics;

import android.text.TextUtils;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.todocode.TodoJsonHelper;

import java.util.HashMap;

public class GalleryAnalytics {

    /**
     * Sends the event with an empty map; there are no parameters to add.
     */
    public static void trackMusicExtractTutorialEnter() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("VE_Music_Extract_Tutorial_Enter", map);
    }

    /**
     * Every count is converted with String.valueOf, so 0 is sent as "0".
     */
    public static void trackNextClick(boolean isCreate, int clipAmount, int videoClipAmount, int onlineAmount, int picClipAmount, String videoId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clip_amount", String.valueOf(clipAmount));
        map.put("online_amount", String.valueOf(onlineAmount));
        map.put("video_clip_amount", String.valueOf(videoClipAmount));
        map.put("pic_clip_amount", String.valueOf(picClipAmount));
        map.put("video_id", videoId);
        // isCreate picks between the create-flow and add-flow event names; the payload is the same
        // for both.
        UserBehaviourHelper.onKVEvent(isCreate ? "Gallery_Enter_Create_Next" : "Gallery_Enter_Add_Next", map);
    }

    public static void trackThumbnailClick() {
        UserBehaviourHelper.onKVEvent("Gallery_Video_Add_Directly_Thumbnail_Click", new HashMap<>());
    }

    public static void trackTrimIconClick() {
        UserBehaviourHelper.onKVEvent("Gallery_Video_Add_Directly_Trim_Icon_Click", new HashMap<>());
    }

    public static void trackClipClick(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        UserBehaviourHelper.onKVEvent("Gallery_Clip_Click", map);
    }

    /**
     * The id key is "video_ID" here, and keys are case-sensitive to whatever reads the event.
     */
    public static void trackGreenScreenClick(String videoName, String where, String category, String videoId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_name", videoName);
        map.put("where", where);
        map.put("category", category);
        map.put("video_ID", videoId);
        UserBehaviourHelper.onKVEvent("Gallery_Green_Screen_Click", map);
    }

    /**
     * Start, success and failure downloads share the same two keys and differ only in event name.
     */
    public static void trackGreenScreenDownloadStart(String videoName, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_name", videoName);
        map.put("where", where);
        UserBehaviourHelper.onKVEvent("Gallery_Green_Screen_Download_Start", map);
    }

    public static void trackGreenScreenDownloadSuccess(String videoName, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_name", videoName);
        map.put("where", where);
        UserBehaviourHelper.onKVEvent("Gallery_Green_Screen_Download_Success", map);
    }

    public static void trackGreenScreenDownloadFailed(String videoName, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_name", videoName);
        map.put("where", where);
        UserBehaviourHelper.onKVEvent("Gallery_Green_Screen_Download_Failed", map);
    }

    public static void trackTabClick(String tab) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", tab);
        UserBehaviourHelper.onKVEvent("Gallery_Tab_Click", map);
    }

    public static void trackAlbumChooseEnterClick(String how) {
        HashMap<String, String> map = new HashMap<>();
        map.put("how", how);
        UserBehaviourHelper.onKVEvent("Gallery_Album_Choose_Enter_Click", map);
    }

    public static void trackAlbumChooseAlbumClick() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("Gallery_Album_Choose_Album_Click", map);
    }

    /**
     * Name and status are passed through unchanged.
     */
    public static void trackGreenScreenAdd(String name, String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("status", status);
        UserBehaviourHelper.onKVEvent("VE_GreenScreen_Add", map);
    }

    /**
     * Example: isFull false with an empty fillCount and templateItemData sends only full_or_Not
     * "not_Full", status and from.
     */
    public static void trackTemplateGalleryNextClick(boolean isFull, String status, String from, String fillCount, String templateItemData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("full_or_Not", isFull ? "full" : "not_Full");
        map.put("status", status);
        map.put("from", from);
        // fill_count is left out entirely when empty rather than sent blank.
        if (!TextUtils.isEmpty(fillCount)) {
            map.put("fill_count", fillCount);
        }

        // When template data is present, its four fields are read by key from that JSON string,
        // each through a separate helper call.
        if (!TextUtils.isEmpty(templateItemData)) {
            map.put("VVC_ID", TodoJsonHelper.getJsonString(templateItemData, "VVC_ID"));
            map.put("template_name", TodoJsonHelper.getJsonString(templateItemData, "template_name"));
            map.put("template_ID", TodoJsonHelper.getJsonString(templateItemData, "template_ID"));
            map.put("category", TodoJsonHelper.getJsonString(templateItemData, "category"));
        }
        UserBehaviourHelper.onKVEvent("VE_Template_Gallery_Next_Click", map);
    }

    /**
     * true is sent as "click" and false as "cancel".
     */
    public static void trackMultiSelectClick(boolean clickOrCancel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("choose", clickOrCancel ? "click" : "cancel");
        UserBehaviourHelper.onKVEvent("Gallery_Multi_Select_btn_Click", map);
    }

    /**
     * Counts are turned into strings by concatenation with an empty string, so 2 becomes "2".
     */
    public static void trackMultiSelectNext(int selectVideoCount, int selectImageCount) {
        HashMap<String, String> event = new HashMap<>();
        event.put("video_amount", "" + selectVideoCount);
        event.put("pic_amount", "" + selectImageCount);
        UserBehaviourHelper.onKVEvent("Gallery_Multi_Select_Next", event);
    }
}
