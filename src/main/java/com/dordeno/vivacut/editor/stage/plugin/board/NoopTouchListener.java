/*
 * Shared stateless touch listener that defers to BoardPluginView.consumeTouch and so consumes
 * every touch it receives.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return BoardPluginView.consumeTouch(v, event);
    }

    public static final NoopTouchListener INSTANCE = new NoopTouchListener();
}
