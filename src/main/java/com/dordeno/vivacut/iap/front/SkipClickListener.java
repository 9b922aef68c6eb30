/*
 * Routes clicks on the skip link to the screen's onSkipClick, which closes it without any
 * purchase.
 */
package com.dordeno.vivacut.iap.front;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    private final ProIntroduceActivity activity;

    public SkipClickListener(ProIntroduceActivity proIntroduceActivity) {
        activity = proIntroduceActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onSkipClick(v);
    }
}
