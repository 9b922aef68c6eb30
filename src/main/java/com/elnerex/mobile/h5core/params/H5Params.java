package com.elnerex.mobile.h5core.params;

import com.elnerex.mobile.h5api.provider.H5ProviderManager;

/**
 * Page parameters as the core sees them, with the providers the page will use.
 */
public class H5Params extends com.elnerex.mobile.h5api.api.H5Params {
    public H5ProviderManager getProviderManager() {
        return H5ProviderManager.getInstance();
    }
}
