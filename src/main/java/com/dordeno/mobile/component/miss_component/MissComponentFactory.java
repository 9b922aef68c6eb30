package com.dordeno.mobile.component.miss_component;

import android.content.Context;

public class MissComponentFactory {
    /**
     * Creates a new checker on every call; nothing is cached.
     */
    public static ComponentChecker createChecker(Context context){
        return new DefaultComponentChecker(context);
    }
}
