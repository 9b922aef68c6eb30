/*
 * Abstract ARouter provider whose init is final and empty, so subclasses only supply
 * performOnRouteConfigUpdated with its reset flag.
 */
package com.dordeno.vivacut.router.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public abstract class BaseRouteConfigLife implements IProvider {

    @Override
    public final void init(Context context) {
    }

    public abstract void performOnRouteConfigUpdated(boolean reset);
}
