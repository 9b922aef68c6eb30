/*
 * Forwards clicks to SurveyDialog.onClearClick, which empties the free-text "other" field of the
 * survey.
 */
package com.dordeno.vivacut.app.survey;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    private final SurveyDialog dialog;

    public ClearClickListener(SurveyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onClearClick(v);
    }

}
