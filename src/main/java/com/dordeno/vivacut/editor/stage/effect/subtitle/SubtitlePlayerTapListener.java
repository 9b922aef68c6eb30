/*
 * Adapts the player overlay's delete callback to the subtitle stage: each onDelete call is
 * forwarded to the owning stage's onCornerIconClick.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import com.dordeno.vivacut.editor.widget.PlayerFakeView;

class SubtitlePlayerTapListener implements PlayerFakeView.DelListener {

    private final SubtitleEditStage owner;

    public SubtitlePlayerTapListener(SubtitleEditStage owner) {
        this.owner = owner;
    }

    @Override
    public void onDelete() {
        owner.onCornerIconClick();
    }

}
