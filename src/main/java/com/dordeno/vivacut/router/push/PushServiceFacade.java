/*
 * Looks up IPushService through ComponentManager and passes the Context on to setPushTag; when no
 * service is returned, the call is skipped.
 */
package com.dordeno.vivacut.router.push;

import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ComponentManager;

public class PushServiceFacade {

    public static void setPushTag(Context context) {
        IPushService service = ComponentManager.getComponent(IPushService.class);
        if (service != null) {
            service.setPushTag(context);
        }
    }

}
