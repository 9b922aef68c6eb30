package com.dordeno.mobile.component.miss_component;

import android.content.Context;

public class MissComponentFactory {
    /**
     * The checker of missing splits that the application start asks; a new one each call.
     */
    public static DefaultComponentChecker create(Context context) {
        return new DefaultComponentChecker(context);
    }

    /**
     * Creates a new checker on every call; nothing is cached.
     */
    public static ComponentChecker createChecker(Context context){
        return new DefaultComponentChecker(context);
    }
}
