/*
 * Gives a haptic pulse on the view only when the edge flag is set.
 */
package com.dordeno.vivacut.editor.util;

import android.view.View;

public final class HapticUtils {
    public static final void performHapticEdgeFeedback(View view, boolean isOnEdge) {
        if (isOnEdge) {
            view.performHapticFeedback(4);
        }
    }
}
