package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import java.util.HashMap;

public class MusicEventTracker {

    /**
     * Sends the same event name and "from" value to both the in-app analytics and AppsFlyer.
     */
    public static void recordMusicAdded(String name) {
        HashMap<String, String> param = new HashMap<>();
        param.put("from", name);
        UserBehaviourHelper.onKVEvent("VE_Music_Add_Succeed", param);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Music_Add_Succeed", param);
    }

    static void trackMusicAddedSelected() {
        UserBehaviourHelper.onKVEvent("VE_Music_Added_Selected", null);
    }

    /**
     * The index is an event code, not a position in the buildVolumeToolbar list, where 0 is
     * volume. Any index outside 0 to 6 still sends the event, with an empty map.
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
}
