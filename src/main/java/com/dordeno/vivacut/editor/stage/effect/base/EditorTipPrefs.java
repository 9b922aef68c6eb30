/*
 * Stores two one-time tip flags, fine tuning and gear, as booleans in the "editor_sp" preferences
 * of the application, reached through the static Companion. Each getter and setter first calls
 * getPrefs, which asks the factory for a fresh handle, so nothing is cached here. A flag reads
 * false until its setter stores true.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import com.dordeno.mobile.component.utils.AppHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class EditorTipPrefs {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final SharedPrefs getPrefs() {
            SharedPrefs newInstance = SharedPrefFactory.newInstance(AppHolder.getApplication(), "editor_sp");
            // Throws NullPointerException if the factory returned null, so getPrefs never hands
            // out null.
            Intrinsics.checkNotNullExpressionValue(newInstance, "VivaSharedPref.newInstan\u2026on.getIns(), \"editor_sp\")");
            return newInstance;
        }

        public final boolean hasShownFineTuningTip() {
            return getPrefs().getBoolean("has_show_fine_tuning_tip", false);
        }

        public final void setShownFineTuningTip(boolean shown) {
            getPrefs().setBoolean("has_show_fine_tuning_tip", shown);
        }

        public final boolean hasShownGearTip() {
            return getPrefs().getBoolean("has_show_gear_tip", false);
        }

        public final void setShownGearTip(boolean shown) {
            getPrefs().setBoolean("has_show_gear_tip", shown);
        }
    }
}
