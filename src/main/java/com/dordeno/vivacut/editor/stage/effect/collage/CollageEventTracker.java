/*
 * Reports overlay, sticker, chroma and mask editing actions as analytics events. Each static
 * method builds a fresh string map of parameters and sends it with an event name through the
 * behaviour helper. Overlay additions are also sent to the AppsFlyer recorder. Many methods take
 * an isSticker flag that picks a sticker or an overlay event name while keeping the same
 * parameters. All mask methods share one helper that turns a shape code and an invert flag into a
 * label. No state is kept between calls.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import android.text.TextUtils;

import com.amazonaws.util.StringUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import java.util.HashMap;

/**
 * Holds only static methods and keeps no state, so no instance is needed.
 */
public class CollageEventTracker {

    /**
     * The same event name and map go to both the behaviour helper and AppsFlyer, so both receive
     * identical parameters.
     */
    public static void trackOverlayAdd(String format, int layers, String id) {

        HashMap<String, String> map = new HashMap<>();
        map.put("format", format);
        // The layer count is sent only for the "video" format; for other formats it is dropped.
        if ("video".equals(format)) {
            map.put("layers", String.valueOf(layers));
        }
        // A non-blank id marks the overlay as online and is sent as video_id; a blank id marks it
        // local and is not sent.
        if (!StringUtils.isBlank(id)) {
            map.put("video_id", id);
            map.put("type", "online");
        } else {
            map.put("type", "local");
        }
        UserBehaviourHelper.onKVEvent("VE_Overlay_Add_Succeed", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Overlay_Add_Succeed", map);
    }

    public static void trackSelect(String how, String ttid, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("how", how);
        // The template id is recorded only for stickers; for overlays the ttid argument is
        // ignored.
        if (isSticker) {
            map.put("TTID", ttid);
        }
        UserBehaviourHelper.onKVEvent(isSticker ? "VE_Sticker_Select" : "VE_Overlay_Select", map);
    }

    public static void trackScale(boolean isSticker) {
        UserBehaviourHelper.onKVEvent(isSticker ? "VE_Sticker_Scale" : "VE_Overlay_Scale", new HashMap<>());
    }

    public static void trackMove(boolean isSticker) {
        UserBehaviourHelper.onKVEvent(isSticker ? "VE_Sticker_Move" : "VE_Overlay_Move", new HashMap<>());
    }

    public static void trackLock(String direction, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("direction", direction);
        UserBehaviourHelper.onKVEvent(isSticker ? "VE_Sticker_Lock" : "VE_Overlay_Lock", map);
    }

    public static void trackDelete(String how, String ttid, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("how", how);
        // As in trackSelect, TTID is sent only for stickers.
        if (isSticker) {
            map.put("TTID", ttid);
        }
        UserBehaviourHelper.onKVEvent(isSticker ? "VE_Sticker_Delete" : "VE_Overlay_Delete", map);
    }

    public static void trackToolbarClick(String tools, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tools", tools);
        UserBehaviourHelper.onKVEvent(isSticker ? "VE_Sticker_Toolbar_Click" : "VE_Overlay_Toolbar_Click", map);
    }

    public static void trackBlendingClick(long name, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        // The blend value is sent as lowercase hex without a prefix, e.g. 255 becomes "ff".
        map.put("name", Long.toHexString(name));
        UserBehaviourHelper.onKVEvent(isSticker ? "VE_Sticker_Blending_Click" : "VE_Overlay_Blending_Click", map);
    }

    public static void trackBlendingChosen(long name, String opacity, boolean isPro, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", Long.toHexString(name));
        map.put("opacity", opacity);
        // The pro status is flattened to "yes" or "no".
        map.put("PRO_or_Not", isPro ? "yes" : "no");
        UserBehaviourHelper.onKVEvent(isSticker ? "VE_Sticker_Blending_Choosed" : "VE_Overlay_Blending_Choosed", map);
    }

    public static void trackOpacityChosen(String opacity, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("opacity", opacity);
        UserBehaviourHelper.onKVEvent(isSticker ? "VE_Sticker_Opacity_Choosed" : "VE_Overlay_Opacity_Choosed", map);
    }

    /**
     * Has no isSticker flag, so it always sends the overlay event name.
     */
    public static void trackMuteSwitch(String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);
        UserBehaviourHelper.onKVEvent("VE_Overlay_Mute_Switch", map);
    }

    /**
     * Chroma events have fixed names with no sticker variant.
     */
    public static void trackChromaTools(String tools) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tools", tools);
        UserBehaviourHelper.onKVEvent("VE_Chroma_Tools_Click", map);
    }

    public static void trackChromaPickerMove() {
        UserBehaviourHelper.onKVEvent("VE_Chroma_Picker_Move", new HashMap<>());
    }

    public static void trackChromaAccuracy() {
        UserBehaviourHelper.onKVEvent("VE_Chroma_Accuracy_Adjust", new HashMap<>());
    }

    /**
     * Each mask event sends only the label from shapeName, under the key "name".
     */
    public static void trackMaskTools(int maskShape, boolean invert) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", shapeName(maskShape, invert));
        UserBehaviourHelper.onKVEvent("VE_Mask_Tools_Click", map);
    }

    public static void trackMaskMove(int maskShape, boolean invert) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", shapeName(maskShape, invert));
        UserBehaviourHelper.onKVEvent("VE_Mask_Move", map);
    }

    public static void trackMaskRotate(int maskShape, boolean invert) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", shapeName(maskShape, invert));
        UserBehaviourHelper.onKVEvent("VE_Mask_Rotate", map);
    }

    public static void trackMaskScale(int maskShape, boolean invert) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", shapeName(maskShape, invert));
        UserBehaviourHelper.onKVEvent("VE_Mask_Scale", map);
    }

    public static void trackMaskBlurAdjust(int maskShape, boolean invert) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", shapeName(maskShape, invert));
        UserBehaviourHelper.onKVEvent("VE_Mask_Blur_Adjust", map);
    }

    public static void trackMaskRectWidth(int maskShape, boolean invert) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", shapeName(maskShape, invert));
        UserBehaviourHelper.onKVEvent("VE_Mask_Rectangle_Width", map);
    }

    /**
     * Maps codes 0 to 4 to labels. For example, 4 with invert gives "rectangle-opposite", 0 with
     * invert stays "none", and any other code gives an empty label that invert leaves empty.
     */
    private static String shapeName(int maskShape, boolean invert) {
        String name = "";
        if (maskShape == 0) {
            name = "none";
        } else if (maskShape == 1) {
            name = "line";
        } else if (maskShape == 2) {
            name = "mirror";
        } else if (maskShape == 3) {
            name = "radius";
        } else if (maskShape == 4) {
            name = "rectangle";
        }
        if (invert) {
            // The suffix is never added to "none" or to an unknown code.
            if (maskShape != 0 && !TextUtils.isEmpty(name)) {
                name = name + "-opposite";
            }
        }
        return name;
    }

    public static void trackCopy(boolean isSticker) {
        UserBehaviourHelper.onKVEvent(isSticker ? "VE_Sticker_Copy" : "VE_Overlay_Copy", new HashMap<>());
    }

    public static void trackVolumeAdjust() {
        UserBehaviourHelper.onKVEvent("VE_Overlay_Volume_Adjust", new HashMap<>());
    }

    /**
     * The from argument is sent as original_type and the to argument as Target_type.
     */
    public static void trackReplace(String from, String to) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Target_type", to);
        map.put("original_type", from);
        UserBehaviourHelper.onKVEvent("VE_Overay_Replace", map);
    }

}
