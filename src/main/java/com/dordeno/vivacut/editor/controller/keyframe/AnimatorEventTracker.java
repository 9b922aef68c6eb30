/*
 * Reports keyframe-animator usage events through UserBehaviourHelper.onKVEvent. Each Companion
 * method builds a fresh map of string parameters under fixed keys and sends it with a fixed event
 * name. The outer class offers static shortcuts to four of those methods through the single
 * Companion instance. Event names and keys are sent exactly as written, so editing one changes
 * what gets recorded.
 */
package com.dordeno.vivacut.editor.controller.keyframe;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public final class AnimatorEventTracker {

    /**
     * This is the only instance, since the Companion constructor is private. Callers that need
     * methods without a static shortcut go through this field.
     */
    public static final Companion Companion = new Companion();

    public static void trackKeyframeAdd(String action, String type, String property) {
        Companion.trackKeyframeAdd(action, type, property);
    }

    public static void trackPositionAdjust(String name) {
        Companion.trackPositionAdjust(name);
    }

    public static void trackRotateAdjust(String name) {
        Companion.trackRotateAdjust(name);
    }

    public static void trackScaleAdjust(String name) {
        Companion.trackScaleAdjust(name);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Sends the tool name under "name" and the object type under "object". Its event name
         * starts with VE_Animator while the rest start with VE_Animate, and it is sent exactly as
         * written.
         */
        public void trackToolClick(String name, String type) {
            // Each call builds a new map, so no parameters carry over from one event to the next.
            HashMap<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("object", type);
            UserBehaviourHelper.onKVEvent("VE_Animator_Maker_Tools_Click", map);
        }

        /**
         * Reports a position tool click, using "direction" in place of "name" for the first key.
         */
        public void trackPositionToolClick(String direction, String type) {
            HashMap<String, String> map = new HashMap<>();
            map.put("direction", direction);
            map.put("object", type);
            UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Tools_Position_Click", map);
        }

        /**
         * The rotate, scale and opacity events carry only the object type under "object".
         */
        public void trackRotateScroll(String type) {
            HashMap<String, String> map = new HashMap<>();
            map.put("object", type);
            UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Tools_Rotate_Scroll", map);
        }

        public void trackScaleScroll(String type) {
            HashMap<String, String> map = new HashMap<>();
            map.put("object", type);
            UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Tools_Scale_Scroll", map);
        }

        public void trackOpacitySlide(String type) {
            HashMap<String, String> map = new HashMap<>();
            map.put("object", type);
            UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Tools_Opacity_Slide", map);
        }

        /**
         * The three adjust events carry only a name under "name" and no object type.
         */
        public void trackPositionAdjust(String name) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", name);
            UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Position_Adjust", map);
        }

        public void trackRotateAdjust(String name) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", name);
            UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Rotate_Adjust", map);
        }

        public void trackScaleAdjust(String name) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", name);
            UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Scale_Adjust", map);
        }

        /**
         * Sends three parameters, for example action, type and property all under their own keys.
         */
        public void trackKeyframeAdd(String action, String type, String property) {
            HashMap<String, String> map = new HashMap<>();
            // HashMap accepts null values, so a null argument is put into the map as is.
            map.put("action",action);
            map.put("type", type);
            map.put("property", property);
            UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Keyframe_Add", map);
        }
    }
}
