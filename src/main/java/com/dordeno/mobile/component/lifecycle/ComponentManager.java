/*
 * Caches service providers obtained through ARouter, keyed by interface class name, behind a
 * lazily created process-wide singleton. getComponent goes through loadComponent, which returns a
 * cached provider when it is an instance of the requested type and otherwise asks ARouter for one
 * by type and caches it on success. Every lookup needs BaseApplicationLifeCycle to already hold
 * the application, since ARouter is initialised from it each time. register is an instance method
 * while getInstance is private, so callers reach it only through the public static instance field,
 * which stays null until the first getComponent.
 */
package com.dordeno.mobile.component.lifecycle;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;

import java.util.LinkedHashMap;
import java.util.Objects;

public class ComponentManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile ComponentManager instance = null;
    private LinkedHashMap<String, IProvider> components;

    private ComponentManager() {

    }

    private static ComponentManager getInstance() {
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager();

                }
            }
        }

        return instance;
    }

    public static <T extends IProvider> T getComponent(Class<T> classCommon) {
        return getInstance().getComponentByType(classCommon);
    }

    public synchronized void register(String name, IProvider c) {
        if (components == null) {
            components = new LinkedHashMap<>();
        }
        // loadComponent finds a registered entry only when name equals the interface's fully
        // qualified class name; put replaces any earlier entry under the same name.
        components.put(name, c);
    }

    private <T extends IProvider> T getComponentByType(Class<T> classCommon) {
        return loadComponent(null, classCommon);
    }

    /**
     * @param commonDefault 路由路径，为空时按接口类型查找
     * @param classCommon 要获取sdk组件的 接口模块,接口 xxxService extend IProvider
     * @param <T> IProvider
     * @return sdk实现
     */
    private synchronized <T extends IProvider> T loadComponent(String commonDefault, Class<T> classCommon) {
        if (classCommon == null) {
            return null;
        }
        // Throws NullPointerException with this message if the application was never set, which
        // the AppLifeCycleManager constructor does.
        Objects.requireNonNull(BaseApplicationLifeCycle.getApplication(), "BaseApplicationLifeCycle.getApplication() is null ");
        ARouter.init(BaseApplicationLifeCycle.getApplication());
        if (components == null) {
            components = new LinkedHashMap<>();
        }
        IProvider component = null;
        String nameCommon = classCommon.getName();
        component = components.get(nameCommon);
        // An entry with the right key but an unrelated class is not returned; it is replaced below
        // if ARouter supplies a matching provider.
        if (component != null && classCommon.isAssignableFrom(component.getClass())) {
            return (T) component;
        }

        // From getComponent, commonDefault is always null, so createComponent looks the provider
        // up by interface type.
        component = createComponent(commonDefault, classCommon);
        if (component != null && classCommon.isAssignableFrom(component.getClass())) {
            String className = classCommon.getName();
            components.put(className, component);
            return (T) component;
        }
        return null;
    }

    private IProvider createComponent(String nameCommon, Class<? extends IProvider> classCommon) {
        IProvider component;
        // A null or empty path selects lookup by class; any other value is treated as a route
        // path.
        if (TextUtils.isEmpty(nameCommon)) {
            component = ARouter.getInstance().navigation(classCommon);
        } else {
            component = (IProvider) ARouter.getInstance().build(nameCommon).navigation();
        }
        return component;
    }
}
