/*
 * Declares the analytics provider contract, an ARouter IProvider, for activity resume and pause,
 * account updates, key-value events and common event parameters.
 */
package com.dordeno.vivacut.router.app.analytics;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;

public interface IUserBehaviour extends IProvider {
    void onResume(Activity activity);

    void onPause(Activity activity);

    void updateAccount();

    String getFirebaseId();

    void onKVEvent(String event, HashMap<String, String> map);

    void addCommonParam(HashMap<String, String> map);
}
