/*
 * Plain view click listener that hands the clicked view straight to the clip lane's onMuteClick.
 */
package com.dordeno.mobile.supertimeline.view;

import android.view.View;

class ClickForwarder implements View.OnClickListener {
    private final BaseSuperTimeLine.ClipLane listener;

    public ClickForwarder(BaseSuperTimeLine.ClipLane listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onMuteClick(view);
    }
}
