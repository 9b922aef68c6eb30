/*
 * Sends speed-editing user events to the analytics helper. Callers reach the methods only through
 * the shared INSTANCE, because the constructor is private. Each method builds a fresh string map
 * with one to three parameters and passes it, with a fixed event name, to
 * UserBehaviourHelper.onKVEvent. No state is kept between calls. Every curve-speed method tags its
 * event with the given model string, while the type and keep-pitch methods use their own keys.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.analytics;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 变速相关埋点统一处理。
 */
public final class SpeedAnalytics {

    /**
     * Shared instance; SpeedNormalPanel reports keep-pitch clicks through it.
     */
    public static final SpeedAnalytics INSTANCE = new SpeedAnalytics();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private SpeedAnalytics() {
    }

    /**
     * 变速类型切换点击。
     */
    public void trackSpeedTypeClick(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        UserBehaviourHelper.onKVEvent("Clip_Speed_Type_Click", map);
    }

    /**
     * 波动变速模式点击。
     */
    public void trackCurveModelClick(String model) {
        HashMap<String, String> map = new HashMap<>();
        map.put("model", model);
        UserBehaviourHelper.onKVEvent("CurveSpeed_Model_Click", map);
    }

    /**
     * 波动变速编辑入口点击。
     */
    public void trackCurveModelEditClick(String model) {
        HashMap<String, String> map = new HashMap<>();
        map.put("model", model);
        UserBehaviourHelper.onKVEvent("CurveSpeed_Model_Edit_Click", map);
    }

    /**
     * 波动变速编辑重置点击。
     */
    public void trackCurveEditResetClick(String model) {
        HashMap<String, String> map = new HashMap<>();
        map.put("model", model);
        UserBehaviourHelper.onKVEvent("CurveSpeed_Edit_Reset_Click", map);
    }

    /**
     * 波动变速编辑完成。
     */
    public void trackCurveEditDone(String model, int pointCount, boolean changed) {
        HashMap<String, String> map = new HashMap<>();
        map.put("model", model);
        // The count is sent as its decimal text, so 3 becomes "3".
        map.put("point_cnt", String.valueOf(pointCount));
        // Booleans are sent as "yes" or "no" here, but as "on" or "off" for the keep-pitch event
        // below.
        map.put("is_change", changed ? "yes" : "no");
        UserBehaviourHelper.onKVEvent("CurveSpeed_Edit_Done", map);
    }

    /**
     * 波动变速添加点。
     */
    public void trackCurveAddPointClick(String model) {
        HashMap<String, String> map = new HashMap<>();
        map.put("model", model);
        UserBehaviourHelper.onKVEvent("CurveSpeed_Edit_Add_Point", map);
    }

    /**
     * 波动变速删除点。
     */
    public void trackCurvePointDeleteClick(String model) {
        HashMap<String, String> map = new HashMap<>();
        map.put("model", model);
        UserBehaviourHelper.onKVEvent("CurveSpeed_Edit_Point_Delete", map);
    }

    /**
     * 波动变速取消。
     */
    public void trackCurveEditCancelClick(String model) {
        HashMap<String, String> map = new HashMap<>();
        map.put("model", model);
        UserBehaviourHelper.onKVEvent("CurveSpeed_Edit_Cancel", map);
    }

    /**
     * 保持音调开关点击。
     */
    public void trackKeepPitchClick(boolean keepPitch) {
        HashMap<String, String> map = new HashMap<>();
        // Reports whatever value the caller passes. SpeedNormalPanel passes the button state it
        // reads before toggling, so a click that turns keep-pitch off is sent as "on".
        map.put("status", keepPitch ? "on" : "off");
        UserBehaviourHelper.onKVEvent("Speed_KeepPlitch_Click", map);
    }

}
