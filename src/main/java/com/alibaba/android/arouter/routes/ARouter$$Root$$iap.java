package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of module iap, as arouter-compiler would generate it.
 */
public class ARouter$$Root$$iap implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("Iap", ARouter$$Group$$Iap.class);
        routes.put("IapSub", ARouter$$Group$$IapSub.class);
    }
}
