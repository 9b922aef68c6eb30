/*
 * Registers the screens and services of route group AppRouter: loadInto puts one RouteMeta per
 * path into the map it is given, keyed by the same path string that is passed to RouteMeta.build.
 * ARouter$$Root$$app maps the group name AppRouter to this class, so ARouter can call loadInto
 * when a path in the group is first needed. ARouter$$Providers$$app lists fourteen of the same
 * service classes again, keyed by interface name and with matching paths. Every entry here passes
 * null for the parameter map and the same two trailing values, -1 and Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dordeno.vivacut.app.AppServiceImpl;
import com.dordeno.vivacut.app.AppTodoInterceptorImpl;
import com.dordeno.vivacut.app.alarm.IAlarmServiceImpl;
import com.dordeno.vivacut.app.appconfig.AppConfigServiceImpl;
import com.dordeno.vivacut.app.appsflyer.IAppsflyerServiceImpl;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.app.lifecycle.AppApplicationImpl;
import com.dordeno.vivacut.app.lifecycle.AppSplashImpl;
import com.dordeno.vivacut.app.mediasource.MediaSrcServiceImpl;
import com.dordeno.vivacut.app.push.PushServiceImpl;
import com.dordeno.vivacut.app.restriction.RestrictionServiceImpl;
import com.dordeno.vivacut.app.setting.SettingPageActivity;
import com.dordeno.vivacut.app.splash.permission.PermissionServiceImpl;
import com.dordeno.vivacut.app.ub.UserBehaviourImpl;
import com.dordeno.vivacut.user.UserServiceImpl;
import com.dordeno.vivacut.device.DeviceUserServiceImpl;
import com.dordeno.vivacut.firebase.config.FireBaseAppServiceImpl;
import com.dordeno.vivacut.firebase.config.PreformaceRecordServiceImpl;
import com.dordeno.vivacut.firebase.config.TestABConfigServiceIml;

import java.util.Map;

/**
 * Route group AppRouter of module app, as arouter-compiler would generate it (only classes in the
 * build are registered).
 */
public class ARouter$$Group$$AppRouter implements IRouteGroup {
    /**
     * Adds nineteen entries, two of type ACTIVITY and seventeen of type PROVIDER; it only writes
     * into atlas and never reads from it. Map.put replaces a value already stored under the same
     * key, so a repeated path would keep only the last class named.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // ACTIVITY entries are routes that ARouter opens as an Activity; the group argument is the
        // same AppRouter that prefixes every path in this file.
        atlas.put("/AppRouter/HomePage", RouteMeta.build(RouteType.ACTIVITY, HomePageActivity.class, "/AppRouter/HomePage", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/SettingPage", RouteMeta.build(RouteType.ACTIVITY, SettingPageActivity.class, "/AppRouter/SettingPage", "AppRouter", null, -1, -2147483648));
        // PROVIDER entries resolve to a service object rather than a screen. This one and thirteen
        // others below also appear in ARouter$$Providers$$app with the same path, so a path change
        // must be made in both files.
        atlas.put("/AppRouter/AppService", RouteMeta.build(RouteType.PROVIDER, AppServiceImpl.class, "/AppRouter/AppService", "AppRouter", null, -1, -2147483648));
        // This interceptor, like AppApplicationImpl and AppSplashImpl below, has no interface-name
        // entry in ARouter$$Providers$$app, so it can be reached only through its path.
        atlas.put("/AppRouter/todoInterceptor", RouteMeta.build(RouteType.PROVIDER, AppTodoInterceptorImpl.class, "/AppRouter/todoInterceptor", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/RestrictionService", RouteMeta.build(RouteType.PROVIDER, RestrictionServiceImpl.class, "/AppRouter/RestrictionService", "AppRouter", null, -1, -2147483648));
        // The group follows the path, not the package: UserServiceImpl, DeviceUserServiceImpl and
        // the three firebase.config classes live outside com.dordeno.vivacut.app, yet they are
        // registered in this group.
        atlas.put("/AppRouter/UserService", RouteMeta.build(RouteType.PROVIDER, UserServiceImpl.class, "/AppRouter/UserService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/AppLifeCycle", RouteMeta.build(RouteType.PROVIDER, AppApplicationImpl.class, "/AppRouter/AppLifeCycle", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/SplashLifeCycle", RouteMeta.build(RouteType.PROVIDER, AppSplashImpl.class, "/AppRouter/SplashLifeCycle", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/PermissionService", RouteMeta.build(RouteType.PROVIDER, PermissionServiceImpl.class, "/AppRouter/PermissionService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/MediaSrcService", RouteMeta.build(RouteType.PROVIDER, MediaSrcServiceImpl.class, "/AppRouter/MediaSrcService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/DeviceUserService", RouteMeta.build(RouteType.PROVIDER, DeviceUserServiceImpl.class, "/AppRouter/DeviceUserService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/TestABConfigService", RouteMeta.build(RouteType.PROVIDER, TestABConfigServiceIml.class, "/AppRouter/TestABConfigService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/AlarmService", RouteMeta.build(RouteType.PROVIDER, IAlarmServiceImpl.class, "/AppRouter/AlarmService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/AppsflyerService", RouteMeta.build(RouteType.PROVIDER, IAppsflyerServiceImpl.class, "/AppRouter/AppsflyerService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/UserBehaviour", RouteMeta.build(RouteType.PROVIDER, UserBehaviourImpl.class, "/AppRouter/UserBehaviour", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/AppConfigService", RouteMeta.build(RouteType.PROVIDER, AppConfigServiceImpl.class, "/AppRouter/AppConfigService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/PushService", RouteMeta.build(RouteType.PROVIDER, PushServiceImpl.class, "/AppRouter/PushService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/PreformaceRecordService", RouteMeta.build(RouteType.PROVIDER, PreformaceRecordServiceImpl.class, "/AppRouter/PreformaceRecordService", "AppRouter", null, -1, -2147483648));
        atlas.put("/AppRouter/FireBaseAppService", RouteMeta.build(RouteType.PROVIDER, FireBaseAppServiceImpl.class, "/AppRouter/FireBaseAppService", "AppRouter", null, -1, -2147483648));
    }
}
