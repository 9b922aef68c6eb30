/*
 * Holds application lifecycle objects resolved from route paths and calls their hooks in the order
 * they were loaded. The constructor hands the application to BaseApplicationLifeCycle's static
 * holder, which ComponentManager requires, so it must run before any component lookup.
 * callOnCreate logs each onCreate's duration under the tag "ProxyApp"; callOnCreateFinished runs
 * untimed.
 */
package com.dordeno.mobile.component.lifecycle.app;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * AppLife生命周期的管理类
 */
public class AppLifeCycleManager {
    
    private List<BaseApplicationLifeCycle> cycles = new ArrayList<>();

    public AppLifeCycleManager(Application application){
        BaseApplicationLifeCycle.setApplication(application);
    }

    /**
     * 添加{@link BaseApplicationLifeCycle}
     * @param cycleProvider 路由路径集合
     */
    public void loadCycles(Collection<String> cycleProvider){
        for(String temp:cycleProvider){
            // The cast throws ClassCastException if a route yields an object that is not a
            // BaseApplicationLifeCycle.
            BaseApplicationLifeCycle lifeCycle = (BaseApplicationLifeCycle) ARouter.getInstance().build(temp).navigation();
            if(lifeCycle==null){
                continue;
            }
            this.cycles.add(lifeCycle);
        }
    }

    /**
     * 调用所有{@link BaseApplicationLifeCycle#onCreate()}
     */
    public void callOnCreate(){
        for(BaseApplicationLifeCycle base:cycles){
            if(base==null){
                continue;
            }
            // Wall-clock milliseconds: a start of 1000 and an end of 1012 log "... onCreate cost =
            // 12ms".
            long start = System.currentTimeMillis();
            base.onCreate();
            long end = System.currentTimeMillis();
            Log.d("ProxyApp", base.getClass().getSimpleName()+" onCreate cost = "+(end-start)+"ms");
        }
    }

    /**
     * 调用所有{@link BaseApplicationLifeCycle#onCreateFinished()}
     */
    public void callOnCreateFinished(){
        for(BaseApplicationLifeCycle base:cycles){
            if(base==null){
                continue;
            }
            base.onCreateFinished();
        }
    }
}
