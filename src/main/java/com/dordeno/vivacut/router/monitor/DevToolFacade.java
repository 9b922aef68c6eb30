/*
 * Forwards a satgeLeakWatch request to whatever IDevToolService ComponentManager returns, and does
 * nothing when that lookup gives null.
 */
package com.dordeno.vivacut.router.monitor;

import com.dordeno.mobile.component.lifecycle.ComponentManager;

public class DevToolFacade {

    public static void satgeLeakWatch(Object object) {
        IDevToolService service = ComponentManager.getComponent(IDevToolService.class);
        if (service != null) {
            service.satgeLeakWatch(object);
        }
    }
}
