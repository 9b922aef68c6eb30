/*
 * Forwards throttled clicks on the purchase button to the screen's onFreeClick, casting the
 * delivered object to a View.
 */
package com.dordeno.vivacut.iap.front;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class FreeClickListener implements ClickThrottle.ClickListener {

    private final ProIntroduceActivity activity;

    public FreeClickListener(ProIntroduceActivity proIntroduceActivity) {
        activity = proIntroduceActivity;
    }

    @Override
    public void onClick2(Object v) {
        activity.onFreeClick((View)v);
    }
}
