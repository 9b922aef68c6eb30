/*
 * Callbacks the second Pro intro controller uses to update its screen's discount, SKU list and
 * free-trial state.
 */
package com.dordeno.vivacut.iap.front.second;

import android.app.Activity;

import com.dordeno.mobile.component.utils.presenter.ViewHost;

public interface SecondProIntroView extends ViewHost {

    void setDiscount(int discount, boolean isEnd);

    void onFreeTrialStarted();

    void refreshSku();

    public abstract Activity getHostActivity();

}
