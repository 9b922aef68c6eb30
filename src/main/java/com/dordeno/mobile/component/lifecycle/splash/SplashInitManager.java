/*
 * Resolves splash-screen init objects from route paths and runs their onCreate in load order,
 * logging each duration under the tag "ProxyApp". loadInits appends, so calling it twice keeps
 * both sets.
 */
package com.dordeno.mobile.component.lifecycle.splash;

import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SplashInitManager {

    private List<BaseSplashInit> inits = new ArrayList<>();

    public void loadInits(Collection<String> initProviders){
        for(String route:initProviders){
            // Null results are skipped; a result that is not a BaseSplashInit throws
            // ClassCastException.
            BaseSplashInit init = (BaseSplashInit) ARouter.getInstance().build(route).navigation();
            if(init==null){
                continue;
            }
            this.inits.add(init);
        }
    }

    public void callOnCreate(){
        for(BaseSplashInit i:inits){
            if(i==null){
                continue;
            }
            long start = System.currentTimeMillis();
            i.onCreate();
            long end = System.currentTimeMillis();
            Log.d("ProxyApp", i.getClass().getSimpleName()+" onCreate cost = "+(end-start)+"ms");
        }
    }
}
