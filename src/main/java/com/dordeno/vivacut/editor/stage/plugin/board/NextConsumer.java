/*
 * Bridges the debounced gear stream to GearPluginView: each item is cast to Integer and passed to
 * onValueDebounced, with any Throwable rethrown unchanged.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

class NextConsumer implements io.reactivex.functions.Consumer {
    private final GearPluginView gearPlugin;

    public NextConsumer(final GearPluginView gearPlugin) {
        this.gearPlugin = gearPlugin;
    }

    @Override
    public void accept(Object o) {
        try {
            gearPlugin.onValueDebounced((Integer) o);
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw statement only ends the method for the
            // compiler.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
