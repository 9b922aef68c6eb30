/*
 * ARouter provider that AppConfigProxy looks up through ComponentManager. It manages
 * AppConfigObserver registrations and supplies the config that the proxy's getters read.
 */
package com.dordeno.vivacut.router.app.config;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.JsonObject;

public interface AppConfigService extends IProvider {
    void notifyObservers(int type);

    void registerAppConfigObserver(AppConfigObserver observer);

    void unRegisterAppConfigObserver(AppConfigObserver observer);

    String getABTestList();

    String[] getUserPowerList();

    JsonObject getEfficacyList();
}
