/*
 * Sends subtitle-editing analytics events through UserBehaviourHelper.onKVEvent, using one shared
 * Reporter. Each method builds a fresh HashMap of string parameters, puts its arguments under
 * fixed keys and sends the map under a fixed event name. Integer layers are turned into strings
 * first. Arguments are not validated, so a null name is passed along as a null map value.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

/**
 * 字幕事件上报
 */
public final class SubtitleEvents {

    /**
     * Only Reporter instance. Its constructor is private, so callers go through this field.
     */
    public static final Reporter instance = new Reporter();

    public static final class Reporter{
        private Reporter() {
        }

        public final void reportOpacityChange() {
            HashMap<String,String> params = new HashMap<>();
            // Opacity changes carry no parameters, so an empty map is sent.
            UserBehaviourHelper.onKVEvent("VE_Text_Opacity_Change", params);
        }

        public final void reportStyleClick(String tab) {
            HashMap<String,String> params = new HashMap<>();
            params.put("tab", tab);
            UserBehaviourHelper.onKVEvent("VE_Text_Style_Click", params);
        }

        /**
         * The name goes under the key style_name, while the other name-based reports use the key
         * name.
         */
        public final void reportDefaultStyleClick(String name) {
            HashMap<String,String> params = new HashMap<>();
            params.put("style_name", name);
            UserBehaviourHelper.onKVEvent("VE_Text_Defaultstyle_Click", params);
        }

        public final void reportStrokeChange(String name, int layer) {
            HashMap<String,String> params = new HashMap<>();
            params.put("name", name);
            // The layer is sent as its decimal string, so layer 2 becomes 2 in text form.
            params.put("layer", String.valueOf(layer));
            UserBehaviourHelper.onKVEvent("VE_Text_Stroke_Change", params);
        }

        public final void reportStrokeLayerAdd(int layer) {
            HashMap<String,String> params = new HashMap<>();
            // Only the layer is reported here. No name accompanies a new stroke layer.
            params.put("layer", String.valueOf(layer));
            UserBehaviourHelper.onKVEvent("VE_Text_Stroke_Layer_Add", params);
        }

        public final void reportShadowChange(String name, int layer) {
            HashMap<String,String> params = new HashMap<>();
            params.put("name", name);
            params.put("layer", String.valueOf(layer));
            UserBehaviourHelper.onKVEvent("VE_Text_Shadow_Change", params);

        }

        public final void reportShadowLayerAdd(int layer) {
            HashMap<String,String> params = new HashMap<>();
            // Same shape as reportStrokeLayerAdd, but under the shadow event name.
            params.put("layer", String.valueOf(layer));
            UserBehaviourHelper.onKVEvent("VE_Text_Shadow_Layer_Add", params);

        }

        public final void reportBackgroundChange(String name) {
            HashMap<String,String> params = new HashMap<>();
            params.put("name", name);
            UserBehaviourHelper.onKVEvent("VE_Text_Backgroud_Change", params);
        }

        public final void reportSpaceChange(String name) {
            HashMap<String,String> params = new HashMap<>();
            params.put("name", name);
            UserBehaviourHelper.onKVEvent("VE_Text_Space_Change", params);
        }

        public final void reportAlignmentChange(String name) {
            HashMap<String,String> params = new HashMap<>();
            params.put("name", name);
            UserBehaviourHelper.onKVEvent("VE_Text_Algnment_Change", params);
        }

        public final void reportColorClick(String type) {
            HashMap<String,String> params = new HashMap<>();
            // The type argument goes under the key type.
            params.put("type", type);
            UserBehaviourHelper.onKVEvent("VE_Text_Color_Click", params);
        }
    }
}
