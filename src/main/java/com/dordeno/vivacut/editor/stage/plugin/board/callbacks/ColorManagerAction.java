package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import b.a.n;
import b.a.o;

class ColorManagerAction implements o {
    private final ColorPluginView view;

    public ColorManagerAction(ColorPluginView view) {
        this.view = view;
    }

    @Override
    public void a(n e) {
        try {
            view.addColorManagerStage(e);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
