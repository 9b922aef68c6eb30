/*
 * A click listener whose onClick does nothing; it holds no state, so its single INSTANCE can be
 * shared by any number of views.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    EmptyClickListener() {
    }

    @Override
    public final void onClick(View it) {
    }
}
