package com.dordeno.mobile.component.lifecycle.app;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Base of a module's application-start hook. Each module registers its subclass under a route path
 * (a provider route); {@link AppLifeCycleManager} loads them in the order of the route list and calls
 * {@link #onCreate()} on all of them, then {@link #onCreateFinished()} on all of them.
 */
public abstract class BaseApplicationLifeCycle implements IProvider {

    /**
     * Stored by {@link AppLifeCycleManager}'s constructor, before any cycle is loaded.
     */
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Called by ARouter when the provider is first built.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Runs during Application.onCreate, in route-list order.
     */
    public void onCreate() {
    }

    /**
     * Runs once every cycle's {@link #onCreate()} has run.
     */
    public void onCreateFinished() {
    }
}
