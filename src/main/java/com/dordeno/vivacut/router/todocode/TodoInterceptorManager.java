package com.dordeno.vivacut.router.todocode;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.LinkedHashMap;
import java.util.Map;

public class TodoInterceptorManager {
    private volatile static TodoInterceptorManager instance = null;

    private Map<String, BaseTodoInterceptor> interceptors = new LinkedHashMap<>();

    // multi-module need add its interceptors at this
    private final String[] interceptorPaths = {"/AppRouter/todoInterceptor", "/VideoEdit/todoInterceptor"};

    private TodoInterceptorManager() {
        for (String path : interceptorPaths) {
            BaseTodoInterceptor interceptor = (BaseTodoInterceptor) ARouter.getInstance().build(path).navigation();
            // A path that resolves to nothing is skipped, so a module without an interceptor
            // simply drops out of the chain.
            if (interceptor != null) {
                interceptors.put(path, interceptor);
            }
        }
    }

    public static TodoInterceptorManager getInstance() {
        // This is double-checked locking, and the volatile field makes other threads see a fully
        // constructed manager.
        if (instance == null) {
            synchronized (TodoInterceptorManager.class) {
                if (instance == null) {
                    instance = new TodoInterceptorManager();
                }
            }
        }
        return instance;
    }

    public final void dispatch(Activity activity, TODOParamModel paramModel) {
        for (BaseTodoInterceptor interceptor : interceptors.values()) {
            if (interceptor != null && interceptor.executeTodo(activity, paramModel)) {
                return;
            }
        }
    }

    public final void dispatchWithBundle(Activity activity, TODOParamModel paramModel, Bundle bundle) {
        for (BaseTodoInterceptor interceptor : interceptors.values()) {
            if (interceptor != null && interceptor.executeTodo(activity, paramModel, bundle)) {
                return;
            }
        }
    }
}
