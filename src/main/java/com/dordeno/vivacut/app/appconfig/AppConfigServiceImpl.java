/*
 * Serves app config: the AB test tag list, user power list and efficacy JSON are read from
 * SupportConfigManager's current config, and observers live in an AppConfigObserverRegistry that
 * notifyObservers fans out to. While the config or its data is missing the getters return
 * fallbacks: null for the two lists and an empty JsonObject for efficacy. A new observer gets type
 * 1 replayed at once if a config already exists.
 */
package com.dordeno.vivacut.app.appconfig;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dordeno.mobile.platform.support.SupportConfigManager;
import com.dordeno.vivacut.router.app.config.AppConfigObserver;
import com.dordeno.vivacut.router.app.config.AppConfigService;

public class AppConfigServiceImpl implements AppConfigService {
    private AppConfigObserverRegistry mAppConfigRegistry = new AppConfigObserverRegistry();

    @Override
    public void init(Context context) {
    }

    @Override
    public void registerAppConfigObserver(AppConfigObserver observer) {
        _registerStickerObserver(observer);
    }

    @Override
    public void unRegisterAppConfigObserver(AppConfigObserver observer) {
        _unRegisterObserver(observer);
    }

    @Override
    public void notifyObservers(int configType) {
        mAppConfigRegistry.notifyObservers(configType);
    }

    @Override
    public String getABTestList() {
        // getConfig is called up to three times; both null checks must pass before data is read.
        if (SupportConfigManager.getConfig() != null && SupportConfigManager.getConfig().data != null) {
            return SupportConfigManager.getConfig().data.abTagList;
        }
        return null;
    }

    @Override
    public String[] getUserPowerList() {
        if (SupportConfigManager.getConfig() != null && SupportConfigManager.getConfig().data != null) {
            return SupportConfigManager.getConfig().data.userPowerList;
        }
        return null;
    }


    @Override
    public JsonObject getEfficacyList() {
        if (SupportConfigManager.getConfig() != null && SupportConfigManager.getConfig().data != null) {
            return SupportConfigManager.getConfig().data.efficacyList;
        }
        // A new empty object on each call, so callers can read it without a null check.
        return new JsonObject();
    }

    private void _registerStickerObserver(AppConfigObserver observer) {
        // A null observer returns here and never reaches the registry's requireNonNull.
        if (observer == null) {
            return;
        }
        // A late observer gets onConfigChanged(1) at once when config is already loaded, before it
        // is added, so it does not wait for the next notify.
        if (SupportConfigManager.getConfig() != null) {
            observer.onConfigChanged(1);
        }
        mAppConfigRegistry.register(observer);
    }

    private void _unRegisterObserver(AppConfigObserver observer) {
        mAppConfigRegistry.unregister(observer);
    }

}
