package com.dordeno.vivacut.editor.stage.plugin.board.view;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

/**
 * Throttled click listener bound to one BoardPanel; each click casts the reported object to View
 * and calls the panel's package-private onCurveClick.
 */
class CurveClickListener implements ClickThrottle.ThrottledClickListener {
    private final BoardPanel owner;

    public CurveClickListener(BoardPanel boardPanel) {
        this.owner = boardPanel;
    }

    @Override // com.dordeno.mobile.component.utils.concurrent.ClickThrottle.ThrottledClickListener
    public void onClick(Object obj) {
        this.owner.onCurveClick((View) obj);
    }
}
