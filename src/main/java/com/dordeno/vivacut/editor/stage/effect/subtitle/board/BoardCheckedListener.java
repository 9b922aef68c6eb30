/*
 * Forwards each check change on a compound button to the presenter's onShadowChecked, which
 * reports it to the host. The presenter reattaches this listener after setting the shadow switch
 * silently.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.widget.CompoundButton;

class BoardCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private final SubtitleBoardPresenter presenter;

    public BoardCheckedListener(SubtitleBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        presenter.onShadowChecked(compoundButton, checked);
    }
}
