/*
 * Click handler for the font panel's hide button. It calls onHideClicked, which hides the board
 * and tells the host which operation was open.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.view.View;

class HideClickListener implements View.OnClickListener {
    private final SubtitleBoardPresenter presenter;

    public HideClickListener(SubtitleBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.onHideClicked(view);
    }
}
