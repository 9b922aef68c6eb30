/*
 * Routes static analytics calls to the IUserBehaviour component that ComponentManager returns,
 * looking it up again on every call. Every method except getFirebaseId first requires
 * AppServiceHelper.hasAcceptAgreementIfNeed() to return true and does nothing otherwise. When no
 * component is returned, the calls do nothing, and getFirebaseId returns an empty string.
 */
package com.dordeno.vivacut.router.app.analytics;

import android.app.Activity;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.router.app.AppServiceHelper;

import java.util.HashMap;

public class UserBehaviourHelper {
    public static void onKVEvent(final String event, final HashMap<String, String> map) {
        // The agreement check and the forwarded call both sit inside the try, so any Exception
        // from either is swallowed and the event is dropped.
        try {
            if (!AppServiceHelper.hasAcceptAgreementIfNeed()) {
                return;
            }
            IUserBehaviour userBehaviour = ComponentManager.getComponent(IUserBehaviour.class);
            if (userBehaviour != null) {
                userBehaviour.onKVEvent(event, map);
            }
        } catch (Exception e) {
        }

    }

    public static void onResume(final Activity activity) {
        // Same guard and swallowing as onKVEvent, so no Exception reaches the calling activity.
        try {
            if (!AppServiceHelper.hasAcceptAgreementIfNeed()) {
                return;
            }
            IUserBehaviour userBehaviour = ComponentManager.getComponent(IUserBehaviour.class);
            if (userBehaviour != null) {
                userBehaviour.onResume(activity);
            }
        } catch (Exception e) {
        }

    }

    public static void onPause(final Activity activity) {
        try {
            if (!AppServiceHelper.hasAcceptAgreementIfNeed()) {
                return;
            }
            IUserBehaviour userBehaviour = ComponentManager.getComponent(IUserBehaviour.class);
            if (userBehaviour != null) {
                userBehaviour.onPause(activity);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Unlike the three methods above there is no try, so an exception from the check or the
     * component reaches the caller.
     */
    public static void addCommonParam(final HashMap<String, String> map) {
        if (!AppServiceHelper.hasAcceptAgreementIfNeed()) {
            return;
        }
        IUserBehaviour userBehaviour = ComponentManager.getComponent(IUserBehaviour.class);
        if (userBehaviour != null) {
            userBehaviour.addCommonParam(map);
        }

    }

    public static void updateAccount() {
        if (!AppServiceHelper.hasAcceptAgreementIfNeed()) {
            return;
        }
        IUserBehaviour userBehaviour = ComponentManager.getComponent(IUserBehaviour.class);
        if (userBehaviour != null) {
            userBehaviour.updateAccount();
        }

    }

    /**
     * Skips the agreement check, so the component is asked before acceptance too; "" only means no
     * component.
     */
    public static String getFirebaseId() {
        IUserBehaviour userBehaviour = ComponentManager.getComponent(IUserBehaviour.class);
        if (userBehaviour != null) {
            return userBehaviour.getFirebaseId();
        }
        return "";
    }
}
