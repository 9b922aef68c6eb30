/*
 * Forwards clicks on the survey's close button to SurveyDialog.onCloseClick, which dismisses
 * without reporting anything.
 */
package com.dordeno.vivacut.app.survey;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    private final SurveyDialog dialog;

    public CloseClickListener(SurveyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onCloseClick(v);
    }
}
