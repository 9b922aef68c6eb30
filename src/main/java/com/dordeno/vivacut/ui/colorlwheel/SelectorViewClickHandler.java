/*
 * Receives a throttled click as an Object, casts it to View and passes it on to the held
 * ColorSelectorView's onEditorClick.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class SelectorViewClickHandler implements ClickThrottle.ThrottledClickListener {
    private final ColorSelectorView selectorView;

    public SelectorViewClickHandler(ColorSelectorView selectorView) {
        this.selectorView = selectorView;
    }

    @Override
    public void onClick(Object view) {
        selectorView.onEditorClick((View)view);
    }
}
