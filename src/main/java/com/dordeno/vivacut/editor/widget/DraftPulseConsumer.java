/*
 * Receives the delayed Boolean from the Rx chain in updateDraftEntrance and starts the draft
 * pulse. Because playDraftPulse declares Exception, anything it throws is rethrown unchecked.
 */
package com.dordeno.vivacut.editor.widget;

import io.reactivex.functions.Consumer;

class DraftPulseConsumer implements Consumer {
    private final EditorTitleView titleView;

    public DraftPulseConsumer(EditorTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void accept(Object o) {
        try {
            titleView.playDraftPulse((Boolean) o);
        } catch (Throwable throwable$outer) {
            // rethrow is declared to return a value so that it can be thrown here, which tells the
            // compiler this branch ends.
            throw rethrow(throwable$outer);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable $this$rethrow) throws T {
        throw (T) $this$rethrow;
    }
}
