/*
 * Maps service interface names to the RouteMeta of their implementing classes for module app, so a
 * service can be found by its type as well as by its path. Each value repeats the type, class,
 * path and group of the same class's entry in ARouter$$Group$$AppRouter. loadInto only adds to the
 * map it is given.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.dordeno.vivacut.app.AppServiceImpl;
import com.dordeno.vivacut.app.alarm.IAlarmServiceImpl;
import com.dordeno.vivacut.app.appconfig.AppConfigServiceImpl;
import com.dordeno.vivacut.app.appsflyer.IAppsflyerServiceImpl;
import com.dordeno.vivacut.app.mediasource.MediaSrcServiceImpl;
import com.dordeno.vivacut.app.push.PushServiceImpl;
import com.dordeno.vivacut.app.restriction.RestrictionServiceImpl;
import com.dordeno.vivacut.app.splash.permission.PermissionServiceImpl;
import com.dordeno.vivacut.app.ub.UserBehaviourImpl;
import com.dordeno.vivacut.user.UserServiceImpl;
import com.dordeno.vivacut.device.DeviceUserServiceImpl;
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
        // Keys are plain strings holding the fully qualified interface name, so the compiler does
        // not track them. If an interface is renamed or moved, the string here must be updated by
        // hand; otherwise the map returns null for the new name and the lookup by type finds
        // nothing.
        providers.put("com.dordeno.vivacut.router.app.IAppService", RouteMeta.build(RouteType.PROVIDER, AppServiceImpl.class, "/AppRouter/AppService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.app.restriction.IRestrictionService", RouteMeta.build(RouteType.PROVIDER, RestrictionServiceImpl.class, "/AppRouter/RestrictionService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.user.UserService", RouteMeta.build(RouteType.PROVIDER, UserServiceImpl.class, "/AppRouter/UserService", "AppRouter", null, -1, -2147483648));
        // Key and path need not share a name: the interface IPermissionDialog is served by the
        // class registered at /AppRouter/PermissionService.
        providers.put("com.dordeno.vivacut.router.app.permission.IPermissionDialog", RouteMeta.build(RouteType.PROVIDER, PermissionServiceImpl.class, "/AppRouter/PermissionService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.app.mediasrc.IMediaSrcService", RouteMeta.build(RouteType.PROVIDER, MediaSrcServiceImpl.class, "/AppRouter/MediaSrcService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.device.IDeviceUserService", RouteMeta.build(RouteType.PROVIDER, DeviceUserServiceImpl.class, "/AppRouter/DeviceUserService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.testabconfig.ITestABConfigService", RouteMeta.build(RouteType.PROVIDER, TestABConfigServiceIml.class, "/AppRouter/TestABConfigService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.app.alarm.IAlarmService", RouteMeta.build(RouteType.PROVIDER, IAlarmServiceImpl.class, "/AppRouter/AlarmService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.appsflyer.IAppsflyerService", RouteMeta.build(RouteType.PROVIDER, IAppsflyerServiceImpl.class, "/AppRouter/AppsflyerService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.app.analytics.IUserBehaviour", RouteMeta.build(RouteType.PROVIDER, UserBehaviourImpl.class, "/AppRouter/UserBehaviour", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.app.config.AppConfigService", RouteMeta.build(RouteType.PROVIDER, AppConfigServiceImpl.class, "/AppRouter/AppConfigService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.push.IPushService", RouteMeta.build(RouteType.PROVIDER, PushServiceImpl.class, "/AppRouter/PushService", "AppRouter", null, -1, -2147483648));
        // Path and group in these values must stay identical to the group file's entries for the
        // same class. Otherwise the lookup by type and the lookup by path would give one class two
        // different paths.
        providers.put("com.dordeno.vivacut.router.recordtrace.IPreformaceRecordService", RouteMeta.build(RouteType.PROVIDER, PreformaceRecordServiceImpl.class, "/AppRouter/PreformaceRecordService", "AppRouter", null, -1, -2147483648));
        providers.put("com.dordeno.vivacut.router.firebase.FireBaseAppService", RouteMeta.build(RouteType.PROVIDER, FireBaseAppServiceImpl.class, "/AppRouter/FireBaseAppService", "AppRouter", null, -1, -2147483648));
    }
}
