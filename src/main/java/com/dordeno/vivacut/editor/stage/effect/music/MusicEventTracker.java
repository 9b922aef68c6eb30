/*
 * Sends analytics events for the music-editing screens. Each method builds a small string map,
 * when it needs one, and passes it with a fixed event name to UserBehaviourHelper.onKVEvent.
 * recordMusicAdded also sends the same event to AppsflyerHelper. No state is kept between calls,
 * so the methods can be called in any order.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.content.Context;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import java.util.HashMap;

public class MusicEventTracker {

    /**
     * Both channels receive the same event name and the same single-key map. The Appsflyer call
     * takes the application from AppHolder, not from a caller-supplied context.
     */
    public static void recordMusicAdded(String name) {
        HashMap<String, String> param = new HashMap<>();
        param.put("from", name);
        UserBehaviourHelper.onKVEvent("VE_Music_Add_Succeed", param);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Music_Add_Succeed", param);
    }

    /**
     * Sends only the event name, with no parameter map.
     */
    static void trackMusicAddedSelected() {
        UserBehaviourHelper.onKVEvent("VE_Music_Added_Selected", null);
    }

    /**
     * Maps toolbar positions 0 through 6 to fixed labels under "name". Any other index, such as 7
     * or -1, leaves the map empty, but the event is still sent.
     */
    static void trackToolbarClick(int index) {
        HashMap<String, String> param = new HashMap<>();
        if (index == 0) {
            param.put("name", "delete");
        } else if (index == 1) {
            param.put("name", "volume");
        } else if (index == 2) {
            param.put("name", "fade-in-on");
        } else if (index == 3) {
            param.put("name", "fade-in-off");
        } else if (index == 4) {
            param.put("name", "fade-out-on");
        } else if (index == 5) {
            param.put("name", "fade-out-off");
        } else if (index == 6) {
            param.put("name", "split");
        }
        UserBehaviourHelper.onKVEvent("VE_Music_Toolbar_Click", param);
    }

    static void trackVolumeAdjust() {
        UserBehaviourHelper.onKVEvent("VE_Music_Volume_Adjust", null);
    }

    public static void trackMusicEntryClick(String from) {
        HashMap<String, String> param = new HashMap<>();
        param.put("from", from);
        UserBehaviourHelper.onKVEvent("VE_Music_Entry_Click", param);
    }

    /**
     * The extract entry was tapped; isMusic tells the music library (true) from the sound
     * effects (false).
     */
    public static void trackExtractClick(Context context, boolean isMusic) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", isMusic ? "music" : "sound");
        UserBehaviourHelper.onKVEvent("VE_Music_Extract_Click", param);
    }

    /**
     * Uses the same "type" mapping as trackExtractClick but a different event name, so the two are
     * counted apart.
     */
    public static void trackExtract(Context context, boolean isMusic) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", isMusic ? "music" : "sound");
        UserBehaviourHelper.onKVEvent("VE_Music_Extract", param);
    }

    public static void trackTabSelect(String tabName) {
        HashMap<String, String> param = new HashMap<>();
        param.put("name", tabName);
        UserBehaviourHelper.onKVEvent("VE_Music_Tab_Select", param);
    }

    /**
     * Puts four keys into the map. HashMap accepts null values, so a null title or category is
     * sent as a null value rather than dropped.
     */
    public static void trackMusicSelected(boolean isMusic, String tabTitle, String musicTitle, String category) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", isMusic ? "music" : "sound");
        param.put("tab", tabTitle);
        param.put("name", musicTitle);
        param.put("category", category);
        UserBehaviourHelper.onKVEvent("VE_Music_Selected", param);
    }

    public static void trackSearch(boolean isMusic, String category) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", isMusic ? "music" : "sound");
        param.put("category", category);
        UserBehaviourHelper.onKVEvent("VE_Music_Search", param);
    }

    public static void trackImportClick(String way) {
        HashMap<String, String> param = new HashMap<>();
        param.put("way", way);
        UserBehaviourHelper.onKVEvent("VE_Music_Import_Click", param);
    }

    public static void trackImportSuccess(String way) {
        HashMap<String, String> param = new HashMap<>();
        param.put("way", way);
        UserBehaviourHelper.onKVEvent("VE_Music_Import_Success", param);
    }

    /**
     * The error text is passed through as given, next to the same "way" key used by the click and
     * success events.
     */
    public static void trackImportFailed(String way, String error) {
        HashMap<String, String> param = new HashMap<>();
        param.put("way", way);
        param.put("error", error);
        UserBehaviourHelper.onKVEvent("VE_Music_Import_Failed", param);
    }

    public static void reportAddToLocalSuccess(String way) {
        HashMap<String, String> param = new HashMap<>();
        param.put("way", way);
        UserBehaviourHelper.onKVEvent("VE_Music_Add_To_Local_Success", param);
    }

    /**
     * Mirrors trackImportFailed's keys under a separate event name for saving to local storage.
     */
    public static void reportAddToLocalFailed(String way, String error) {
        HashMap<String, String> param = new HashMap<>();
        param.put("way", way);
        param.put("error", error);
        UserBehaviourHelper.onKVEvent("VE_Music_Add_To_Local_Failed", param);
    }
}
