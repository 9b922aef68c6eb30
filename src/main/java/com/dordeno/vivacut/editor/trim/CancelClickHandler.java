/*
 * Throttled click listener that forwards each click to the dialog's cancel handling. The delivered
 * object is cast to View, so it must be the clicked view.
 */
package com.dordeno.vivacut.editor.trim;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class CancelClickHandler implements ClickThrottle.ThrottledClickListener {

    private final TranscodeDialog dialog;

    public CancelClickHandler(final TranscodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(Object object) {
        dialog.onCancelClicked((View) object);
    }
}
