package com.dordeno.vivacut.editor.draft;

import android.view.View;

/**
 * Runnable form of focusing the rename input, so it can run later on the given view.
 */
class DraftViewRunnable implements Runnable {
    private final View view;

    public DraftViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        DraftFragment.focusRenameInput(view);
    }
}
