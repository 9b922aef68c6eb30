/*
 * Receives a throttled click as an Object, casts it to View and passes it to
 * ColorManagerPannel.onConfirmClick.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PannelClickHandler implements ClickThrottle.ThrottledClickListener {

    private final ColorManagerPannel pannel;

    public PannelClickHandler(ColorManagerPannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public void onClick(Object v) {
        pannel.onConfirmClick((View)v);
    }
}
