package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import b.a.n;
import b.a.o;

/**
 * Captures the index at construction so that emitUndoInsert receives it on each later call.
 */
class IndexedAction implements o {
    private final int index;

    public IndexedAction(int i) {
        this.index = i;
    }

    @Override // b.a.o
    public void a(n nVar) {
        ColorPresenter.emitUndoInsert(this.index, nVar);
    }
}
