package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import com.dordeno.vivacut.app.alarm.IAlarmServiceImpl;

import java.util.Map;

/**
 * Providers of module app (interface name to the RouteMeta of its implementation), as
 * arouter-compiler would generate them.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.dordeno.vivacut.router.app.alarm.IAlarmService", RouteMeta.build(RouteType.PROVIDER, IAlarmServiceImpl.class, "/AppRouter/AlarmService", "AppRouter", null, -1, -2147483648));
    }
}
