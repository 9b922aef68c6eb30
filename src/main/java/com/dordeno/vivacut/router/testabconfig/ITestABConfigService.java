/*
 * AB-test config provider contract, initialised with the application and then queried by key for
 * int, string or boolean results.
 */
package com.dordeno.vivacut.router.testabconfig;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITestABConfigService extends IProvider {

    void init(Application application, boolean isInternalResourceVersion);

    /**
     * 获取 Int 的 AB 测试结果
     */
    int getABConfigInt(String key, int defaultValue);

    int getABConfigInt(String key);

    String getABConfigString(String key);

    boolean getABConfigBoolean(String key);
}
