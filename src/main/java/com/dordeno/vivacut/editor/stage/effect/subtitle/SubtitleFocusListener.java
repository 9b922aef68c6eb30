/*
 * Stateless focus listener, shared through a single static instance, that passes each view and its
 * new focus state to SubtitleEditStage.toggleKeyboard.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import android.view.View;

class SubtitleFocusListener implements View.OnFocusChangeListener {

    public static final SubtitleFocusListener FOCUS_LISTENER = new SubtitleFocusListener();

    public SubtitleFocusListener() {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        SubtitleEditStage.toggleKeyboard(view, hasFocus);
    }
}
