/*
 * Thin adapter that exposes ABConfigManager through the A/B config service interface. Each method
 * forwards to the shared singleton, so values, defaults and fetch behaviour all come from
 * ABConfigManager. The one-argument init is empty; the two-argument init is the one that sets up
 * and fetches remote values.
 */
package com.dordeno.vivacut.firebase.config;

import android.app.Application;
import android.content.Context;

import com.dordeno.vivacut.router.testabconfig.ITestABConfigService;

public class TestABConfigServiceIml implements ITestABConfigService {

    @Override
    public void init(Context context) {

    }


    @Override
    public void init(Application context, boolean isDebug) {
        ABConfigManager.getInstance().init(context, isDebug);
    }

    @Override
    public String getABConfigString(String key) {
        return ABConfigManager.getInstance().getString(key);
    }

    @Override
    public int getABConfigInt(String key) {
        // Falls back to 0 when the value is missing or not an integer.
        return ABConfigManager.getInstance().getInt(key);
    }

    @Override
    public int getABConfigInt(String key, int defaultValue) {
        return ABConfigManager.getInstance().getInt(key, defaultValue);
    }

    @Override
    public boolean getABConfigBoolean(String key) {
        return ABConfigManager.getInstance().getBoolean(key);
    }
}
