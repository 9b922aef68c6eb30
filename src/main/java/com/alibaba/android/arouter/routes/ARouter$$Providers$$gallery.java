package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.dordeno.vivacut.gallery.IGalleryServiceImpl;

import java.util.Map;

/**
 * Providers of module gallery (interface name to the RouteMeta of its implementation), as
 * arouter-compiler would generate them.
 */
public class ARouter$$Providers$$gallery implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.dordeno.vivacut.router.gallery.IGalleryService", RouteMeta.build(RouteType.PROVIDER, IGalleryServiceImpl.class, "/Gallery/GalleryService", "Gallery", null, -1, -2147483648));
    }
}
