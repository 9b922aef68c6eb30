/*
 * Builds key-value analytics events for the plugin center, the plugin tools and colour adjustment,
 * and sends each one through UserBehaviourHelper.onKVEvent. Most events send the name and id under
 * "name" and "plugin_ID". The More-Action events use "Plugin_name" and "Plugin_ID" instead, and
 * trackColorHsbEnter and trackPickerMove send an empty map.
 */
package com.dordeno.vivacut.editor.framework;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public class PluginEventTracker {

    public static void enter() {
        // Sends the entrance event with no parameters.
        UserBehaviourHelper.onKVEvent("Plugin_Center_Enterance_Click", new HashMap<>(2));
    }

    public static void trackItemClick(String name, String id) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("name", name);
        map.put("plugin_ID", id);

        UserBehaviourHelper.onKVEvent("Plugin_Center_Item_Click", map);
    }

    public static void trackCollected(String name, String id) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("name", name);
        map.put("plugin_ID", id);

        UserBehaviourHelper.onKVEvent("Plugin_Center_Collected", map);
    }

    public static void trackToolDelete(String name, String id) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("name", name);
        map.put("plugin_ID", id);

        UserBehaviourHelper.onKVEvent("Plugin_Tools_Delete", map);
    }

    public static void trackAddedClick(String name, String id) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("name", name);
        map.put("plugin_ID", id);

        UserBehaviourHelper.onKVEvent("Plugin_Added_Click", map);
    }

    /**
     * The "name" value joins both parts with "+". For example, name "Blur" and add "Opacity" are
     * sent as "Blur+Opacity".
     */
    public static void trackKeyframeAdd(String name, String add, String id) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("name", name + "+" + add);
        map.put("plugin_ID", id);

        UserBehaviourHelper.onKVEvent("Plugin_Tools_Keyframe_Add", map);
    }

    /**
     * Same payload as trackKeyframeAdd, sent under the curve-specific event name.
     */
    public static void trackKeyframeCurveAdd(String name, String add, String id) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("name", name + "+" + add);
        map.put("plugin_ID", id);

        UserBehaviourHelper.onKVEvent("Plugin_Tools_Keyframe_Curve_Add", map);
    }

    /**
     * The event name carries the id as a suffix, so each tool reports a separate event. For
     * example, itemId "12" sends "Plugin_Tools_Click_12", and the id is also sent under
     * "plugin_ID".
     */
    public static void trackToolClick(String itemId, String name) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("name", name);
        map.put("plugin_ID", itemId);

        UserBehaviourHelper.onKVEvent("Plugin_Tools_Click_" + itemId, map);
    }

    /**
     * The parameter order is id first, then title, and the keys here are capitalised differently
     * from the center events.
     */
    public static void trackCopyPlugin(String pluginId, String title) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("Plugin_name", title);
        map.put("Plugin_ID", pluginId);
        UserBehaviourHelper.onKVEvent("Plugin_More_Action_Copy_Plugin", map);
    }

    public static void trackCopyEffect(String pluginId, String title) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("Plugin_name", title);
        map.put("Plugin_ID", pluginId);
        UserBehaviourHelper.onKVEvent("Plugin_More_Action_Copy_Effect", map);
    }

    public static void trackPaste(String pluginId, String title) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("Plugin_name", title);
        map.put("Plugin_ID", pluginId);
        UserBehaviourHelper.onKVEvent("Plugin_More_Action_Paste", map);
    }

    public static void trackOnOff(String pluginId, String title) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("Plugin_name", title);
        map.put("Plugin_ID", pluginId);
        UserBehaviourHelper.onKVEvent("Plugin_More_Action_On_Off", map);
    }

    /**
     * Only the category name is sent, with no id.
     */
    public static void trackCategoryClick(String name) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("name", name);
        UserBehaviourHelper.onKVEvent("Plugin_Category_Click", map);
    }

    public static void trackColorHsbEnter() {
        HashMap<String, String> map = new HashMap<>(2);
        UserBehaviourHelper.onKVEvent("Color_Adjust_Plugin_HSB_Enter_Click", map);
    }

    public static void trackPickerMove() {
        HashMap<String, String> map = new HashMap<>(2);
        UserBehaviourHelper.onKVEvent("Color_Adjust_Picker_Move", map);
    }

    /**
     * Sends the slider's name as the only parameter.
     */
    public static void trackHsbSlide(String name) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("name", name);
        UserBehaviourHelper.onKVEvent("Color_Adjust_HSB_Slide", map);
    }

}
