/*
 * Exposes push through the router service interface: init does nothing and setPushTag delegates to
 * PushInitializer.
 */
package com.dordeno.vivacut.app.push;

import android.content.Context;

import com.dordeno.vivacut.router.push.IPushService;

public class PushServiceImpl implements IPushService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void setPushTag(Context context) {
        PushInitializer.setPushTag(context);
    }
}
