/*
 * Creates one HybridServiceImpl on the first getService call, using double-checked locking on the
 * volatile field, so later callers get the same instance without taking the lock.
 */
package com.elnerex.mobile.h5core.ext;

import com.elnerex.mobile.h5api.service.HybridExtService;
import com.elnerex.mobile.h5core.params.HybridServiceImpl;

public final class HybridExtServiceProvider {
    private static volatile HybridExtService service;

    private HybridExtServiceProvider() {
    }

    public static HybridExtService getService() {
        if (service == null) {
            synchronized (HybridExtServiceProvider.class) {
                if (service == null) {
                    service = new HybridServiceImpl();
                }
            }
        }
        return service;
    }
}
