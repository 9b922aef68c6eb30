/*
 * Application lifecycle hook for Google billing. On create it registers itself on the default
 * EventBus and installs a GoogleIapServiceImpl, whose constructor initializes billing. The first
 * EmptyPayload event attaches one UserLoginObserver.
 */
package com.dordeno.vivacut.iap.google;

import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.vivacut.iap.IapServiceHolder;
import com.dordeno.vivacut.iap.model.EmptyPayload;
import com.dordeno.vivacut.router.user.UserCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc google内购application实现
 */
public class GoogleSubApplicationImpl extends BaseApplicationLifeCycle {

    /**
     * Guards against adding a second login observer when EmptyPayload is posted again.
     */
    private boolean isRegistered = false;
    @Override
    public void onCreate() {
        super.onCreate();
        // Registering a subscriber twice makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        IapServiceHolder.setService(new GoogleIapServiceImpl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProHomeEnter(EmptyPayload emptyPayload) {
        if (!isRegistered) {
            UserCenter.addObserver(new UserLoginObserver());
            isRegistered = true;
        }
    }


}
