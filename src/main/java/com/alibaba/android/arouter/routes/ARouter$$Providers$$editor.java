package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import com.dordeno.vivacut.editor.IEditorServiceImpl;

import java.util.Map;

/**
 * Providers of module editor (interface name to the RouteMeta of its implementation), as
 * arouter-compiler would generate them.
 */
public class ARouter$$Providers$$editor implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.dordeno.vivacut.router.editor.IEditorService", RouteMeta.build(RouteType.PROVIDER, IEditorServiceImpl.class, "/VideoEdit/EditorService", "VideoEdit", null, -1, -2147483648));
    }
}
