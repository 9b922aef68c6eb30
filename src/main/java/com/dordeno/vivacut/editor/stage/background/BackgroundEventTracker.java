/*
 * Static helpers that send analytics key-value events through UserBehaviourHelper for the
 * background editor. They cover exit, pattern upload click, success and failure, category tab
 * clicks, and background selection. Each call builds a fresh map, and selected indices are sent
 * one-based.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.vivacut.editor.stage.background.model.BackGroundSelectType;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public final class BackgroundEventTracker {

    /**
     * Every method is static, and the private constructor below leaves this as the only instance.
     */
    public static final BackgroundEventTracker INSTANCE = new BackgroundEventTracker();

    private BackgroundEventTracker() {
    }

    public static final void trackEditorExit(String from, BackGroundSelectType type, int selectedIndex) {
        HashMap eventMap = new HashMap<String, String>();
        eventMap.put("from", from);
        String category = "";
        // Both picture types report "pattern". Any type not listed leaves the category empty, and
        // a null type throws on the switch.
        switch (type) {
            case TYPE_BLUR:
                category = "blur";
                break;
            case TYPE_COLOR:
                category = "solid_color";
                break;
            case TYPE_COLOR_GRADIENT:
                category = "gradient";
                break;
            case TYPE_PICTURE:
            case TYPE_CUSTOM_PICTURE:
                category = "pattern";
                break;
            case TYPE_NONE:
                category = "none";
                break;
        }
        eventMap.put("category", category);

        // -1 means nothing was selected. Otherwise the index is sent one-based, so 0 becomes "1".
        if (selectedIndex != -1) {
            eventMap.put("pattern_id", String.valueOf(selectedIndex + 1));
        }

        UserBehaviourHelper.onKVEvent("Background_Editor_Exit", eventMap);
    }

    public static final void trackPatternUploadClick() {
        UserBehaviourHelper.onKVEvent("Background_Pattern_Upload_Click", new HashMap<String, String>());
    }

    public static final void trackPatternUploadSuccess() {
        UserBehaviourHelper.onKVEvent("Background_Pattern_Upload_Success", new HashMap<String, String>());
    }

    public static final void trackPatternUploadFailed() {
        UserBehaviourHelper.onKVEvent("Background_Pattern_Upload_Failed", new HashMap<String, String>());
    }

    public static final void trackCategoryClick(int position) {
        HashMap eventMap = new HashMap<String, String>();
        String category = "";
        // Tab positions 0 to 4 map to category names; any other position sends an empty category.
        switch (position) {
            case 0:
                category = "all";
                break;
            case 1:
                category = "blur";
                break;
            case 2:
                category = "solid_color";
                break;
            case 3:
                category = "gradient";
                break;
            case 4:
                category = "pattern";
                break;
        }
        eventMap.put("category", category);
        UserBehaviourHelper.onKVEvent("Background_Category_Click", eventMap);
    }

    public static final void trackBackgroundSelect(String from, int position) {
        HashMap eventMap = new HashMap<String, String>();

        eventMap.put("backgroud_click", from);

        // This uses the same one-based pattern_id rule as trackEditorExit.
        if (position != -1) {
            eventMap.put("pattern_id", String.valueOf(position + 1));
        }

        UserBehaviourHelper.onKVEvent("VE_Backgroud_Select", eventMap);
    }

}
