/*
 * Stage services extended with storing a string value, loading a string list and posting a
 * runnable after a delay.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.vivacut.editor.stage.base.StageServices;

import java.util.List;

public interface ModePoster extends StageServices {
    void storeValue(String key, String value);

    void postDelayedTask(Runnable runnable, long delayMillis);

    List<String> loadStringList(String key);

    final class DefaultImpls {
        /**
         * Posts the runnable with the given delay, or with 0 when bit 2 of mask is set. For
         * example, mask 2 gives 0, and mask 0 with a delay of 500 gives 500. A non-null marker
         * throws UnsupportedOperationException instead of posting.
         */
        public static void postDelayedDefault(ModePoster poster, Runnable runnable, long delay, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postRunnable");
            }
            poster.postDelayedTask(runnable, (mask & 2) != 0 ? 0L : delay);
        }
    }
}
