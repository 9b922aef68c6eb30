/*
 * Provider contract for a component that initializes itself from the given Application.
 */
package com.dordeno.vivacut.router.firebase;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FireBaseAppService extends IProvider {
    void initializeApp(Application context);
}
