/*
 * Process-wide single object that hands explorer code a type resolver and an Android context;
 * getInstance builds it on the first call and returns that same object afterwards.
 */
package com.dordeno.vivacut.explorer;

import android.content.Context;

import com.dordeno.vivacut.explorer.a.TypeResolver;

public class ExplorerManager {
    private TypeResolver resolver;
    private Context mContext;
    private static volatile ExplorerManager instance = null;


    private ExplorerManager() {
    }

    public static ExplorerManager getInstance() {
        if (instance == null) {
            instance = new ExplorerManager();
        }

        return instance;
    }

    public TypeResolver getResolver() {
        return resolver;
    }

    public Context getContext() {
        return mContext;
    }
}
