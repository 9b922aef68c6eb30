/*
 * Registers route group Iap, three activity pages and one service, each keyed by its path in the
 * map that loadInto receives.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dordeno.vivacut.iap.IapRouterServiceImpl;
import com.dordeno.vivacut.iap.front.ProIntroAct;
import com.dordeno.vivacut.iap.front.autotrigger.AutoTriggerProIntroActivity;
import com.dordeno.vivacut.iap.front.second.SecondProIntroActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group Iap of module iap, as arouter-compiler would generate it.
 */
public class ARouter$$Group$$Iap implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Unlike most entries, this page and the next pass a parameter map that names the extras
        // the route declares, each mapped to type code 8. The map is built as an anonymous HashMap
        // subclass whose initializer block fills it.
        atlas.put("/Iap/ProIntroPage", RouteMeta.build(RouteType.ACTIVITY, ProIntroAct.class, "/Iap/ProIntroPage", "Iap", new HashMap<String, Integer>() {{
            put("front_close_time", 8);
            put("iap_from_params", 8);
        }}, -1, -2147483648));
        atlas.put("/Iap/AutoTriggerProIntroPage", RouteMeta.build(RouteType.ACTIVITY, AutoTriggerProIntroActivity.class, "/Iap/AutoTriggerProIntroPage", "Iap", new HashMap<String, Integer>() {{
            put("auto_trigger_prointro_from", 8);
        }}, -1, -2147483648));
        // ARouter$$Providers$$iap registers this class again under its interface name, with the
        // same path and group.
        atlas.put("/Iap/IapRouterService", RouteMeta.build(RouteType.PROVIDER, IapRouterServiceImpl.class, "/Iap/IapRouterService", "Iap", null, -1, -2147483648));
        atlas.put("/Iap/SecondProIntroPage", RouteMeta.build(RouteType.ACTIVITY, SecondProIntroActivity.class, "/Iap/SecondProIntroPage", "Iap", null, -1, -2147483648));
    }
}
