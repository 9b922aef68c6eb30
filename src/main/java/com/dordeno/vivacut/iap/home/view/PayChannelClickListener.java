/*
 * Routes a click on an option's view to that option's handleClick, which selects the option and
 * notifies its group.
 */
package com.dordeno.vivacut.iap.home.view;

import android.view.View;

class PayChannelClickListener implements View.OnClickListener {

    private final DomesticPayChannelChooser.PayChannelOption chooser;

    public PayChannelClickListener(DomesticPayChannelChooser.PayChannelOption chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        chooser.handleClick(v);
    }
}
