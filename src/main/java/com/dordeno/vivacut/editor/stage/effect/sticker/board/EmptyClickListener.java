package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.view.View;

// Consumes clicks on the search field without doing anything.
final class EmptyClickListener implements View.OnClickListener {
    /**
     * It holds no state, so one shared instance serves every search field.
     */
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View view) {
    }
}
