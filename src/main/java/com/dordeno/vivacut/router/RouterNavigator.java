/*
 * Builds an ARouter Postcard for a path, first initialising ARouter with the application on every
 * call that passes one; a null application skips that step.
 */
package com.dordeno.vivacut.router;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class RouterNavigator {

    /**
     * 使用 arouter 构造一个路由
     *
     * @param path 路由跳转路径
     * @return postcard 路由
     */
    public static Postcard buildPostcard(Application application, String path) {
        if (application != null) {
            ARouter.init(application);
        }
        return ARouter.getInstance().build(path);
    }

}
