package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dordeno.vivacut.app.lifecycle.AppSplashImpl;

import java.util.Map;

/**
 * Route group AppRouter of module app, as arouter-compiler would generate it.
 */
public class ARouter$$Group$$AppRouter implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/AppRouter/SplashLifeCycle", RouteMeta.build(RouteType.PROVIDER, AppSplashImpl.class, "/AppRouter/SplashLifeCycle", "AppRouter", null, -1, -2147483648));
    }
}
