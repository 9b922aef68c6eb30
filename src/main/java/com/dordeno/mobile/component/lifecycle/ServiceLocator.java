package com.dordeno.mobile.component.lifecycle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Another name of {@link ComponentManager#getComponent(Class)}.
 */
public class ServiceLocator {

    public static <T extends IProvider> T getService(Class<T> type) {
        return ComponentManager.getComponent(type);
    }
}
