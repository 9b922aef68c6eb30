/*
 * Static helpers that send key-value analytics events through UserBehaviourHelper.onKVEvent, each
 * with a fixed event name and a map of string fields; page enter sends an empty map.
 */
package com.ixnoria.cut.biz.tutorial.analytics;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

/**
 * Tutorial 事件统计
 */
public final class TutorialEvents {

    public static void trackPageEnter() {
        UserBehaviourHelper.onKVEvent("Tutorial_Page_New_Enter", new HashMap<>());
    }

    public static void trackThumbnailClick(String category, String name, String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("name", name);
        map.put("from", from);
        UserBehaviourHelper.onKVEvent("Tutorial_Page_New_Thumbnail_Click", map);
    }

    public static void trackMoreClick(String category) {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        UserBehaviourHelper.onKVEvent("Tutorial_Page_New_More_Click", map);
    }

    /**
     * Called by TutorialTypeAdapter, with the category title, each time a category's thumbnail
     * strip stops scrolling.
     */
    public static void trackCategorySlide(String category) {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        UserBehaviourHelper.onKVEvent("Tutorial_Page_New_Category_Slide", map);
    }

}
