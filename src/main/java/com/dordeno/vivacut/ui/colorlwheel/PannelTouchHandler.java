/*
 * Receives a throttled click as an Object, casts it to View and passes it to
 * ColorManagerPannel.onDeleteClick.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PannelTouchHandler implements ClickThrottle.ThrottledClickListener {

    private final ColorManagerPannel pannel;

    public PannelTouchHandler(ColorManagerPannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public void onClick(Object view) {
        pannel.onDeleteClick((View)view);
    }
}
