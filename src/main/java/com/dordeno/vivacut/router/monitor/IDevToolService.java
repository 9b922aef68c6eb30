/*
 * ARouter provider contract with a single satgeLeakWatch method that takes any object.
 */
package com.dordeno.vivacut.router.monitor;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDevToolService extends IProvider {
    void satgeLeakWatch(Object object);
}
