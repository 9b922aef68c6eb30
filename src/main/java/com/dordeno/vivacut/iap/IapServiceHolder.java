/*
 * Static slot for the one IapService. ProManager reads it, so setService must run before any
 * forwarding call.
 */
package com.dordeno.vivacut.iap;

import com.dordeno.vivacut.router.kiwi.LDPProtect;

@LDPProtect
public final class IapServiceHolder {
    private static IapService service;

    public static IapService getService() {
        return service;
    }

    public static void setService(IapService service) {
        IapServiceHolder.service = service;
    }
}
