package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.dordeno.vivacut.app.alarm.IAlarmServiceImpl;
import com.dordeno.vivacut.app.appconfig.AppConfigServiceImpl;
import com.dordeno.vivacut.app.appsflyer.IAppsflyerServiceImpl;
import com.dordeno.vivacut.firebase.config.FireBaseAppServiceImpl;
import com.dordeno.vivacut.firebase.config.PreformaceRecordServiceImpl;
import com.dordeno.vivacut.firebase.config.TestABConfigServiceIml;

import java.util.Map;

/**
 * Providers of module app (interface name to the RouteMeta of its implementation), as
 * arouter-compiler would generate them.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.dordeno.vivacut.router.testabconfig.ITestABConfigService", RouteMeta.build(RouteType.PROVIDER, TestABConfigServiceIml.class, "/AppRouter/TestABConfigService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.app.alarm.IAlarmService", RouteMeta.build(RouteType.PROVIDER, IAlarmServiceImpl.class, "/AppRouter/AlarmService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.appsflyer.IAppsflyerService", RouteMeta.build(RouteType.PROVIDER, IAppsflyerServiceImpl.class, "/AppRouter/AppsflyerService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.app.config.AppConfigService", RouteMeta.build(RouteType.PROVIDER, AppConfigServiceImpl.class, "/AppRouter/AppConfigService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.recordtrace.IPreformaceRecordService", RouteMeta.build(RouteType.PROVIDER, PreformaceRecordServiceImpl.class, "/AppRouter/PreformaceRecordService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.firebase.FireBaseAppService", RouteMeta.build(RouteType.PROVIDER, FireBaseAppServiceImpl.class, "/AppRouter/FireBaseAppService", "AppRouter", null, -1, -2147483648));
    }
}
