package com.elnerex.mobile.h5api.service;

import com.elnerex.mobile.h5api.api.H5Context;
import com.elnerex.mobile.h5api.api.H5Params;
import com.elnerex.mobile.h5api.api.ListRemoveCommand;
import com.elnerex.mobile.h5api.provider.H5ProviderManager;

/**
 * Opens web pages in the container and holds the plugin configs and providers they use.
 */
public interface HybridService {
    void startPage(H5Context context, H5Params params);

    void addPluginConfig(ListRemoveCommand config);

    H5ProviderManager getProviderManager();
}
