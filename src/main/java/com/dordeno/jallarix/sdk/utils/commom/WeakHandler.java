/*
 * Android Handler base that holds its target only through a weak reference.
 */
package com.dordeno.jallarix.sdk.utils.commom;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler <T> extends Handler{

    private WeakReference<T> reference;

    public WeakHandler(T t) {
        reference = new WeakReference<T>(t);
    }

    /**
     * Returns null once the target has been garbage collected.
     */
    public T getTarget(){
        return reference.get();
    }

}
