package com.dordeno.vivacut.router;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * The route builder under the name the home title bar uses; it is {@link RouterNavigator}'s.
 */
public class RouterHelper {

    public static Postcard build(Application application, String path) {
        return RouterNavigator.buildPostcard(application, path);
    }
}
