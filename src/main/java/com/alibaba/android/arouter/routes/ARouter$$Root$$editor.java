package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of module editor, as arouter-compiler would generate it.
 */
public class ARouter$$Root$$editor implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("VideoEdit", ARouter$$Group$$VideoEdit.class);
    }
}
