/*
 * Forwards each throttled click to the color editor dialog's close handler, casting the clicked
 * object to a View first.
 */
package com.dordeno.vivacut.ui.color;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class CloseClickListener implements ClickThrottle.ThrottledClickListener {
    private final ColorEditorDialog dialog;

    public CloseClickListener(ColorEditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(Object view) {
        dialog.onCloseClick((View) view);
    }
}
