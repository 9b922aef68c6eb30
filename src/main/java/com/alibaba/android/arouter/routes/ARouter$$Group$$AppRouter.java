package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dordeno.vivacut.app.alarm.IAlarmServiceImpl;
import com.dordeno.vivacut.app.appconfig.AppConfigServiceImpl;
import com.dordeno.vivacut.app.appsflyer.IAppsflyerServiceImpl;
import com.dordeno.vivacut.app.lifecycle.AppSplashImpl;
import com.dordeno.vivacut.firebase.config.FireBaseAppServiceImpl;
import com.dordeno.vivacut.firebase.config.PreformaceRecordServiceImpl;
import com.dordeno.vivacut.firebase.config.TestABConfigServiceIml;

import java.util.Map;

/**
 * Route group AppRouter of module app, as arouter-compiler would generate it (only classes in the
 * build are registered).
 */
public class ARouter$$Group$$AppRouter implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/AppRouter/SplashLifeCycle", RouteMeta.build(RouteType.PROVIDER, AppSplashImpl.class, "/AppRouter/SplashLifeCycle", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/TestABConfigService", RouteMeta.build(RouteType.PROVIDER, TestABConfigServiceIml.class, "/AppRouter/TestABConfigService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/AlarmService", RouteMeta.build(RouteType.PROVIDER, IAlarmServiceImpl.class, "/AppRouter/AlarmService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/AppsflyerService", RouteMeta.build(RouteType.PROVIDER, IAppsflyerServiceImpl.class, "/AppRouter/AppsflyerService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/AppConfigService", RouteMeta.build(RouteType.PROVIDER, AppConfigServiceImpl.class, "/AppRouter/AppConfigService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/PreformaceRecordService", RouteMeta.build(RouteType.PROVIDER, PreformaceRecordServiceImpl.class, "/AppRouter/PreformaceRecordService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/FireBaseAppService", RouteMeta.build(RouteType.PROVIDER, FireBaseAppServiceImpl.class, "/AppRouter/FireBaseAppService", "AppRouter", null, -1, -2147483648));
    }
}
