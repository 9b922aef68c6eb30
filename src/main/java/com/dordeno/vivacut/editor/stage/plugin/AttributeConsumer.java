/*
 * Receives the attribute list that loadAttributes subscribes on the main thread and passes it to
 * the controller for display. Anything the controller throws, checked or not, leaves accept
 * unwrapped and is not swallowed.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import io.reactivex.functions.Consumer;

import java.util.List;

class AttributeConsumer implements Consumer {
    private final PluginStageController owner;

    public AttributeConsumer(PluginStageController owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        try {
            owner.onAttributesLoaded((List) o);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
