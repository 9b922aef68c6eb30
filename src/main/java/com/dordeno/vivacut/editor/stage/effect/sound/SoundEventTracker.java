/*
 * Sends sound-effect analytics as key-value events through UserBehaviourHelper.onKVEvent, reached
 * via the single tracker instance. SoundStage calls it when a sound is selected or added, on
 * toolbar clicks and when a volume change is applied.
 */
package com.dordeno.vivacut.editor.stage.effect.sound;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

/**
 * 音效操作打点
 */
public final class SoundEventTracker {

    public static final SoundTracker tracker = new SoundTracker();

    public static final class SoundTracker {
        private SoundTracker() {}

        public final void reportSoundAdded() {
            UserBehaviourHelper.onKVEvent("VE_Sound_Add_Succeed", new HashMap<>());
        }

        public final void reportToolbarClick(String toolbarName) {
            HashMap<String, String> map = new HashMap<>();
            // A null name is sent as an empty string, as is a null volume below.
            map.put("name", toolbarName == null ? "" : toolbarName);
            UserBehaviourHelper.onKVEvent("VE_Sound_Toolbar_Click", map);
        }

        public final void reportVolumeApply(String volume) {
            HashMap<String, String> map = new HashMap<>();
            map.put("volume", volume == null ? "" : volume);
            UserBehaviourHelper.onKVEvent("VE_Sound_Toolbar_Apply", map);
        }

        public final void reportSoundSelected() {
            UserBehaviourHelper.onKVEvent("VE_Sound_Added_Selected", new HashMap<>());
        }
    }
}
