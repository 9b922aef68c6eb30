/*
 * Subscription hook for the gear board's debounced stream: on each subscribe it stores the emitter
 * in GearPluginView through setValueSubject, so scroll values pushed there enter the stream. Any
 * Throwable is rethrown unchanged.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import io.reactivex.ObservableOnSubscribe;

class SubscribeAdapter implements ObservableOnSubscribe {
    private final GearPluginView gearPlugin;

    public SubscribeAdapter(final GearPluginView gearPluginView) {
        this.gearPlugin = gearPluginView;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        try {
            gearPlugin.setValueSubject(emitter);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
