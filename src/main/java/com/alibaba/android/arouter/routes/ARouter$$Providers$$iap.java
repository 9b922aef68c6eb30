package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.dordeno.vivacut.iap.IapRouterServiceImpl;

import java.util.Map;

/**
 * Providers of module iap (interface name to the RouteMeta of its implementation), as
 * arouter-compiler would generate them.
 */
public class ARouter$$Providers$$iap implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.dordeno.vivacut.router.iap.IapRouterService", RouteMeta.build(RouteType.PROVIDER, IapRouterServiceImpl.class, "/Iap/IapRouterService", "Iap", null, -1, -2147483648));
    }
}
