/*
 * Fallback H5ContextProvider that HybridPageLauncher installs when no injector supplies one; it
 * returns the context it was built with, passed through toHostContext, which returns it unchanged.
 */
package com.dordeno.vivacut.hybrid;

import com.elnerex.mobile.h5api.api.H5Context;
import com.elnerex.mobile.h5api.context.H5BaseContext;
import com.elnerex.mobile.h5api.provider.H5ContextProvider;

class HostContextProvider implements H5ContextProvider {
    private final H5Context hostContext;

    public HostContextProvider(H5Context context) {
        hostContext = context;
    }

    @Override
    public H5BaseContext provideContext() {
        return HybridPageLauncher.toHostContext(hostContext);
    }
}
