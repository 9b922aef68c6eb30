/*
 * Bridges remote config updates into behaviour logging: each time AppConfigProxy reports a config
 * change, it logs the current AB test and efficacy lists and installs a fresh ABTestListener on
 * UserBehaviorLog.
 */
package com.dordeno.vivacut.app.lifecycle;

import android.text.TextUtils;

import com.dordeno.vivacut.router.app.config.AppConfigObserver;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.jallarix.common.ABTestListener;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.common.UserBehaviorLog;

public class AbTestConfigObserver implements AppConfigObserver {
    @Override
    public void onConfigChanged(int configType) {

        LogUtilsV2.d("onRefresh=type" + configType +
                ",getABTestList=" + AppConfigProxy.getABTestList() +
                ",getEfficacyList=" + AppConfigProxy.getEfficacyList());
        UserBehaviorLog.setAbTestListener(new ABTestListener() {
            @Override
            public String getABTestValue() {
                // Reads the list again on every call rather than capturing it, so the value
                // follows the latest config; an empty or null list yields null.
                if (!TextUtils.isEmpty(AppConfigProxy.getABTestList())) {
                    return AppConfigProxy.getABTestList();
                } else {
                    return null;
                }
            }

            @Override
            public String getABTestKey() {
                return "abTagList";
            }
        });
    }
}
