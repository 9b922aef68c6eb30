/*
 * Receives throttled clicks from ClickThrottle and hands the originating object, cast to View, to
 * SurveyDialog.onSubmitClick, which saves, reports and dismisses.
 */
package com.dordeno.vivacut.app.survey;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class SubmitCallback implements ClickThrottle.ThrottledClickListener {

    private final SurveyDialog dialog;

    public SubmitCallback(SurveyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(Object originParam) {
        dialog.onSubmitClick((View) originParam);
    }
}
