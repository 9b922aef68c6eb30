/*
 * Lists ARouter paths in two public static arrays, one for general app lifecycle providers and one
 * for the splash screen.
 */
package com.dordeno.vivacut.router.lifecycle;

public class LifecycleRoutes {
    public static String lifecycleRoutes[] = new String[]{
            "/DevRouter/monitor",//dev
            "/AppRouter/AppLifeCycle",//app初始化
            "/VideoEdit/AppLifeCycle",//app模块初始化
            "/IapSub/lifecycle",//订阅
            "/IapHuaWei/lifecycle",//华为订阅
    };

    public static String splashLifecycleRoutes[] = new String[]{
            "/AppRouter/SplashLifeCycle",//开屏
            "/VideoEdit/SplashLifeCycle",
    };

}
