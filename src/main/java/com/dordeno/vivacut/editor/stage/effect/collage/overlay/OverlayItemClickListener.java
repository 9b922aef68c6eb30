/*
 * Connects a tap on an item view to OverlayItem.onItemClick, passing the info and position
 * captured when the row was bound.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.view.View;

class OverlayItemClickListener implements View.OnClickListener {

    private final OverlayItem adapterItem;
    private final OverlayInfo overlayInfo;
    /**
     * The position is fixed at bind time.
     */
    private final int position;

    public OverlayItemClickListener(OverlayItem adapterItem, OverlayInfo overlayInfo, int position) {
        this.adapterItem = adapterItem;
        this.overlayInfo = overlayInfo;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapterItem.onItemClick(overlayInfo, position, view);
    }
}
