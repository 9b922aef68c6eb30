/*
 * Bridges ClickThrottle's callback to the activity, casting the delivered object back to the
 * clicked View before calling onUseClicked.
 */
package com.dordeno.vivacut.app.introduce.page.func;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class UseClickListener implements ClickThrottle.ThrottledClickListener {

    private final IntroFuncActivity activity;

    public UseClickListener(IntroFuncActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(Object viewObj) {
        activity.onUseClicked((View) viewObj);
    }
}
