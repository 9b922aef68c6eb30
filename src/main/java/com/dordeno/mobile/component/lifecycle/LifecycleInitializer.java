/*
 * Static entry point that builds the two managers and forwards lifecycle dispatches to them. init
 * must run first: it initialises ARouter, stores the application through the AppLifeCycleManager
 * constructor, and resolves each route path into lifecycle or splash-init objects. Each dispatch
 * method does nothing until init has run, so calls made earlier are lost rather than deferred.
 */
package com.dordeno.mobile.component.lifecycle;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Collection;

/**
 * AppLifeCycleManager和SplashInitManager的外部调用接口
 */
public class LifecycleInitializer {

    private static com.dordeno.mobile.component.lifecycle.app.AppLifeCycleManager appLifeCycleManager;

    private static com.dordeno.mobile.component.lifecycle.splash.SplashInitManager splashInitManager;

    /**
     * 初始化
     * @param cycles 需要添加的{@link com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle}
     * @param splashInits 需要添加的{@link com.dordeno.mobile.component.lifecycle.splash.BaseSplashInit}
     */
    public static void init(Application application,Collection<String> cycles,Collection<String> splashInits){
        // 初始化路由系统
        ARouter.init(application);
        // 初始化App初始化任务收集
        appLifeCycleManager = new com.dordeno.mobile.component.lifecycle.app.AppLifeCycleManager(application);
        // A null collection throws NullPointerException in the manager's for-each loop; routes
        // that ARouter resolves to null are skipped.
        appLifeCycleManager.loadCycles(cycles);
        // 初始化闪屏页初始化任务收集
        splashInitManager = new com.dordeno.mobile.component.lifecycle.splash.SplashInitManager();
        splashInitManager.loadInits(splashInits);
    }

    /**
     * 执行onCreate生命周期
     */
    public static void dispatchAppCreate(){
        if(appLifeCycleManager!=null){
            appLifeCycleManager.callOnCreate();
        }
    }

    /**
     * 执行onCreateFinished生命周期
     */
    public static void dispatchAppCreateFinished(){
        if(appLifeCycleManager!=null){
            appLifeCycleManager.callOnCreateFinished();
        }
    }

    /**
     * 执行闪屏页onCreate生命周期
     */
    public static void dispatchSplashCreate(){
        if(splashInitManager!=null){
            splashInitManager.callOnCreate();
        }
    }
}
