/*
 * Static helpers that turn subtitle-editor actions into named key-value analytics events. Each
 * method builds a fresh HashMap of string parameters and hands it, with a fixed event name, to
 * UserBehaviourHelper.onKVEvent. Only reportAddSucceed also forwards its event to AppsflyerHelper.
 * Only reportDelete and reportDone add the project type from AppServiceHelper. No state is kept
 * between calls, so the methods may be called in any order.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import java.util.HashMap;

public class SubtitleEventReporter {

    /**
     * Sends the same empty parameter map to both analytics back ends, using the application object
     * from AppHolder as the context for the Appsflyer call.
     */
    public static void reportAddSucceed() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourHelper.onKVEvent("VE_Text_Add_Succeed", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Text_Add_Succeed", map);
    }

    public static void reportToolbarClick(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        UserBehaviourHelper.onKVEvent("VE_Text_Toolbar_Click", map);
    }

    public static void reportSelect(String how) {
        HashMap<String, String> map = new HashMap<>();
        map.put("how", how);
        UserBehaviourHelper.onKVEvent("VE_Text_Select", map);
    }

    public static void reportScale() {
        UserBehaviourHelper.onKVEvent("VE_Text_Scale", new HashMap<>());
    }

    public static void reportMove() {
        UserBehaviourHelper.onKVEvent("VE_Text_Move", new HashMap<>());
    }

    public static void reportLock(String direction) {
        HashMap<String, String> map = new HashMap<>();
        map.put("direction", direction);
        UserBehaviourHelper.onKVEvent("VE_Text_Lock", map);
    }

    public static void reportDelete(String how, String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("how", how);
        map.put("name", name);
        // The project type is read from AppServiceHelper at report time, so it reflects whatever
        // project is open when the delete is reported.
        map.put("project_type", AppServiceHelper.getProjectType());
        UserBehaviourHelper.onKVEvent("VE_Text_Delete", map);
    }

    public static void reportPadHide(String which) {
        HashMap<String, String> map = new HashMap<>();
        map.put("which", which);
        UserBehaviourHelper.onKVEvent("VE_Pad_hide", map);
    }

    public static void reportFontDownload(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        UserBehaviourHelper.onKVEvent("VE_Text_Font_Download", map);
    }

    public static void reportFontClick(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        UserBehaviourHelper.onKVEvent("VE_Text_Font_Click", map);
    }

    public static void reportColorClick(int color) {
        HashMap<String, String> map = new HashMap<>();
        // Integer.toHexString renders the ARGB int unsigned and without a prefix, so opaque red
        // 0xFFFF0000 is sent as "ffff0000", while 0x00FF0000 is sent as "ff0000" with its leading
        // zeros dropped.
        map.put("color", Integer.toHexString(color));
        UserBehaviourHelper.onKVEvent("VE_Text_Color_Click", map);
    }

    public static void reportStrokeColorClick(int strokeColor) {
        HashMap<String, String> map = new HashMap<>();
        map.put("strokeColor", Integer.toHexString(strokeColor));
        UserBehaviourHelper.onKVEvent("VE_Text_Stroke_Color_Click", map);
    }

    public static void reportShadowSwitch(String click) {
        HashMap<String, String> map = new HashMap<>();
        map.put("click", click);
        UserBehaviourHelper.onKVEvent("VE_Text_Shadow_Switch", map);
    }

    public static void reportStrokeThicknessClick(String thickness) {
        HashMap<String, String> map = new HashMap<>();
        map.put("thickness", thickness);
        UserBehaviourHelper.onKVEvent("VE_Text_Stroke_Thickness_Click", map);
    }

    /**
     * Collects the final text settings in one event; both colours use the same hex form as
     * reportColorClick, and the stroke thickness string is passed through as given.
     */
    public static void reportDone(String name, int color, int strokeColor, String strokeThickness) {
        HashMap<String, String> map = new HashMap<>();
        // TextUtils.isEmpty treats null as empty, so a missing font name is sent as an empty
        // string rather than null.
        map.put("name", TextUtils.isEmpty(name) ? "" : name);
        map.put("color", Integer.toHexString(color));
        map.put("stroke_color", Integer.toHexString(strokeColor));
        map.put("stroke_thickness", strokeThickness);
        map.put("project_type", AppServiceHelper.getProjectType());
        UserBehaviourHelper.onKVEvent("VE_Text_Done", map);
    }

    /**
     * Unlike the other events here, this one uses a lower-case event name and identifies the
     * subtitle by its uniqueId.
     */
    public static void reportDeleteSubtitle(String uniqueId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        UserBehaviourHelper.onKVEvent("ve_delete_subtitle", map);
    }

    public static void reportCustomFontAdded() {
        UserBehaviourHelper.onKVEvent("VE_Text_Font_Customised_Font_Added", new HashMap<>());
    }

    public static void reportAnimationTypeClick(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        UserBehaviourHelper.onKVEvent("VE_Text_Animation_Type_Click", map);
    }

    /**
     * The three strings go under snake_case keys; SubtitlePresenter.changeAnimation calls this
     * with the type mapped to "loop", "in", "out" or "" and the design time as a decimal string.
     */
    public static void reportAnimationAdd(String type, String animationName, String duration) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("animation_name", animationName);
        map.put("duration", duration);
        UserBehaviourHelper.onKVEvent("VE_Text_Animation_Add", map);
    }

    public static void reportBubbleCategoryClick(String category) {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        UserBehaviourHelper.onKVEvent("VE_Text_Bubble_Category_Click", map);
    }

    public static void reportBubbleAdd(String category, String ttid, boolean isProBubble) {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("ttid", ttid);
        // The flag is sent as the string "yes" or "no", because every parameter value in these
        // maps is a string.
        map.put("pro_or_not", isProBubble ? "yes" : "no");
        UserBehaviourHelper.onKVEvent("VE_Text_Bubble_Add", map);
    }

}
