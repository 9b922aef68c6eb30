/*
 * Sends analytics events for key-frame add, delete and focus through
 * UserBehaviourHelper.onKVEvent, choosing the event name from an object-type string. The plain
 * types "sticker", "text" and "overlay" each get their own event. The three mask types share one
 * mask event per action and add an "object" parameter that names the base type. Any other type
 * builds the map but sends nothing.
 */
package com.dordeno.vivacut.editor.stage.effect.keyframe;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public class KeyFrameEventTracker {
    /**
     * Package-private, as is trackKeyFrameDelete, while trackKeyFrameFocus is public. The map
     * carries "How" with the caller's where value rather than the type. For example, ("text_mask",
     * x) sends VE_Mask_Keyframe_Add with How=x and object=text. A null objType throws
     * NullPointerException at the switch, because a String switch calls hashCode.
     */
    static void trackKeyFrameAdd(String objType, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("How", where);
        switch (objType) {
            case "sticker":
                UserBehaviourHelper.onKVEvent("VE_Sticker_Keyframe_Add", map);
                break;
            case "text":
                UserBehaviourHelper.onKVEvent("VE_Text_Keyframe_Add", map);
                break;
            case "overlay":
                UserBehaviourHelper.onKVEvent("VE_Overlay_Keyframe_Add", map);
                break;
            // Mask cases put the base type under "object", so the shared mask event still tells
            // the three object kinds apart.
            case "sticker_mask":
                map.put("object", "sticker");
                UserBehaviourHelper.onKVEvent("VE_Mask_Keyframe_Add", map);
                break;
            case "text_mask":
                map.put("object", "text");
                UserBehaviourHelper.onKVEvent("VE_Mask_Keyframe_Add", map);
                break;
            case "overlay_mask":
                map.put("object", "overlay");
                UserBehaviourHelper.onKVEvent("VE_Mask_Keyframe_Add", map);
                break;
            // Unknown types fall through silently, so a misspelled type is never reported.
            default:
                break;
        }
    }

    /**
     * Unlike trackKeyFrameAdd, the map records the raw objType under "type", so mask events carry
     * both type=sticker_mask and object=sticker.
     */
    static void trackKeyFrameDelete(String objType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", objType);
        switch (objType) {
            case "sticker":
                UserBehaviourHelper.onKVEvent("VE_Sticker_Keyframe_Delete", map);
                break;
            case "text":
                UserBehaviourHelper.onKVEvent("VE_Text_Keyframe_Delete", map);
                break;
            case "overlay":
                UserBehaviourHelper.onKVEvent("VE_Overlay_Keyframe_Delete", map);
                break;
            case "sticker_mask":
                map.put("object", "sticker");
                UserBehaviourHelper.onKVEvent("VE_Mask_Keyframe_Delete", map);
                break;
            case "text_mask":
                map.put("object", "text");
                UserBehaviourHelper.onKVEvent("VE_Mask_Keyframe_Delete", map);
                break;
            case "overlay_mask":
                map.put("object", "overlay");
                UserBehaviourHelper.onKVEvent("VE_Mask_Keyframe_Delete", map);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the same map as trackKeyFrameDelete and sends the matching focus event for each type.
     */
    public static void trackKeyFrameFocus(String objType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", objType);
        switch (objType) {
            case "sticker":
                UserBehaviourHelper.onKVEvent("VE_Sticker_Keyframe_Focus", map);
                break;
            case "text":
                UserBehaviourHelper.onKVEvent("VE_text_Keyframe_Focus", map);
                break;
            case "overlay":
                UserBehaviourHelper.onKVEvent("VE_Overlay_Keyframe_Focus", map);
                break;
            case "sticker_mask":
                map.put("object", "sticker");
                UserBehaviourHelper.onKVEvent("VE_Mask_Keyframe_Focus", map);
                break;
            case "text_mask":
                map.put("object", "text");
                UserBehaviourHelper.onKVEvent("VE_Mask_Keyframe_Focus", map);
                break;
            case "overlay_mask":
                map.put("object", "overlay");
                UserBehaviourHelper.onKVEvent("VE_Mask_Keyframe_Focus", map);
                break;
            default:
                break;
        }
    }
}
