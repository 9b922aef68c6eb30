/*
 * Forwards clicks on the "other" text field to SurveyDialog.onEditTextClick, which makes the
 * cursor visible again.
 */
package com.dordeno.vivacut.app.survey;

import android.view.View;

class EditTextClickListener implements View.OnClickListener {

    private final SurveyDialog dialog;

    public EditTextClickListener(SurveyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onEditTextClick(v);
    }
}
