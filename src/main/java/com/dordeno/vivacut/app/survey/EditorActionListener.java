/*
 * Passes editor actions from the "other" field to SurveyDialog.onEditorAction and returns its
 * result, which is true only for an Enter key event.
 */
package com.dordeno.vivacut.app.survey;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

    private final SurveyDialog dialog;

    public EditorActionListener(SurveyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return dialog.onEditorAction(v, actionId, event);
    }
}
