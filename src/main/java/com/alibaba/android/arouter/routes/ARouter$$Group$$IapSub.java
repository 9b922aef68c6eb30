/*
 * Registers route group IapSub apart from group Iap. ARouter$$Root$$iap maps both group names, so
 * this one-entry group is loaded on its own when /IapSub/lifecycle is requested.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dordeno.vivacut.iap.google.GoogleSubApplicationImpl;

import java.util.Map;

/**
 * Route group IapSub of module iap, as arouter-compiler would generate it.
 */
public class ARouter$$Group$$IapSub implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/IapSub/lifecycle", RouteMeta.build(RouteType.PROVIDER, GoogleSubApplicationImpl.class, "/IapSub/lifecycle", "IapSub", null, -1, -2147483648));
    }
}
