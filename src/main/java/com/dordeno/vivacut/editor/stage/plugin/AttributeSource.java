/*
 * Acts as the Observable source for loadAttributes: when subscribed on the io scheduler, it lets
 * the controller sync and emit the attribute list. A checked exception thrown there is rethrown
 * unchanged, and Observable.create delivers it downstream as an error.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class AttributeSource implements ObservableOnSubscribe {
    private final PluginStageController owner;

    public AttributeSource(PluginStageController owner) {
        this.owner = owner;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            owner.emitAttributes(emitter);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
