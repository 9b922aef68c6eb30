/*
 * Callbacks the auto-trigger Pro controller uses to reach its screen: host activity, entry source,
 * restore flag and close-button countdown state.
 */
package com.dordeno.vivacut.iap.front.autotrigger;

import android.app.Activity;

import com.dordeno.mobile.component.utils.presenter.ViewHost;

public interface AutoTriggerProIntroView extends ViewHost {
    public abstract boolean isRestoring();

    public abstract Activity getHostActivity();

    void updateCloseState(int countdown, boolean autoSelect);

    void setRestoring(boolean isRestoring);

    public abstract String getFrom();

}
