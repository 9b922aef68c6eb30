/*
 * Registers the single service of route group Gallery, so the path /Gallery/GalleryService
 * resolves to IGalleryServiceImpl; ARouter$$Providers$$gallery lists the same class by interface
 * name with this path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dordeno.vivacut.gallery.IGalleryServiceImpl;

import java.util.Map;

/**
 * Route group Gallery of module gallery, as arouter-compiler would generate it.
 */
public class ARouter$$Group$$Gallery implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/Gallery/GalleryService", RouteMeta.build(RouteType.PROVIDER, IGalleryServiceImpl.class, "/Gallery/GalleryService", "Gallery", null, -1, -2147483648));
    }
}
