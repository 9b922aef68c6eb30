/*
 * Counts, per list position, how often recordShow is called, keeping the counts in a process-wide
 * static SparseArray. No counting happens if a stored preference flag was true when the class
 * loaded. Only positions allowed for the current device flavor are recorded.
 */
package com.dordeno.vivacut.editor.widget.nps;

import android.content.Context;
import android.util.SparseArray;

import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.router.device.DeviceHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NpsTracker {

    public static final NpsTracker.Companion Companion = new NpsTracker.Companion((DefaultConstructorMarker) null);

    private static final SparseArray<Integer> showCounts = new SparseArray<>(5);

    /**
     * Read once at class initialization from the editor_nps_showed preference, defaulting to
     * false.
     */
    private static boolean hasShown = EditorPreferences.getInstance().getBoolean("editor_nps_showed", false);

    public static final boolean isShown() {
        return hasShown;
    }

    public static final SparseArray getShowCounts() {
        return showCounts;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion( DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The dome flavor accepts only position 0; every other flavor accepts positions 1 and 2.
         */
        private final boolean isAllowedPosition(int position) {
            if (DeviceHelper.isDomeFlavor()) {
                return position == 0;
            }
            return position == 1 || position == 2;
        }

        public final void recordShow(int position) {
            if (!NpsTracker.isShown() && isAllowedPosition(position)) {
                // A missing key counts as 0, so on a non-dome flavor a first recordShow(1) stores
                // 1 and a second stores 2; disallowed positions, and any call while hasShown is
                // true, leave the array untouched.
                Object count = NpsTracker.getShowCounts().get(position);
                if (count == null) {
                    count = 0;
                }
                SparseArray showCounts = NpsTracker.getShowCounts();
                int intValue = ((Number) count).intValue() + 1;
                showCounts.put(position, Integer.valueOf(intValue));
            }
        }

        public final void init(int position, Context context) {
            // Intentionally empty.
        }
    }

}
