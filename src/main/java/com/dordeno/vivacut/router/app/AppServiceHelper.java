/*
 * Static facade over the IAppService implementation that ComponentManager supplies. Each method
 * looks the service up again on every call and forwards its arguments. When the lookup returns
 * null, it does nothing or returns a fixed default: false for booleans, 0 for numbers, and null or
 * an empty string for objects, depending on the method. Callers therefore cannot tell a missing
 * service from a real false, 0 or empty answer.
 */
package com.dordeno.vivacut.router.app;

import android.app.Activity;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class AppServiceHelper {
    public static void startActivity(String path, Bundle bundle) {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            service.startActivity(path, bundle);
        }
    }

    /**
     * Delegates with a null Bundle, so the target starts without extras.
     */
    public static void openPage(String path) {
        startActivity(path, null);
    }

    public static void doContactUs(Activity activity) {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            service.doContactUs(activity);
        }
    }

    /**
     * A null activity returns false before the service is even looked up.
     */
    public static boolean showVCMMedia(Activity activity, String srcPath, String source, String activityName, String exInfo) {
        if (activity == null) {
            return false;
        }
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            return service.showVCMMedia(activity, srcPath, source, activityName, exInfo);
        }
        return false;
    }

    public static boolean onTicTokMediaSrcReady(Map<String, Object> args) {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            return service.onTicTokMediaSrcReady(args);
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when no service is registered, so callers must null-check
     * before iterating.
     */
    public static List<String> getAllTombstones() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            return service.getAllTombstones();
        }
        return null;
    }

    public static void delAllTombstones() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            service.delAllTombstones();
        }
    }

    /**
     * Both agreement checks report false without a service, which looks the same as the user not
     * having accepted.
     */
    public static boolean hasAcceptAgreementIfNeed() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            return service.hasAcceptAgreementIfNeed();
        }
        return false;
    }

    public static boolean hasAcceptPrivacyPro() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            return service.hasAcceptPrivacyPro();
        }
        return false;
    }

    public static Observable<Boolean> showPrivacyDialog() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            return service.showPrivacyDialog();
        }
        // Unlike the other getters here, the no-service fallback is Observable.just(true) rather than null.
        return Observable.just(true);
    }

    /**
     * Saving and reading go through the same service. A value saved while no service is registered
     * is dropped, and the getter then returns an empty string.
     */
    public static void saveGlobleProInfoToLocal(String strProInfo) {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            service.saveGlobleProInfoToLocal(strProInfo);
        }
    }

    public static String getGlobleLocalProInfoTo() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            return service.getGlobleLocalProInfoTo();
        }
        return "";
    }

    public static boolean isEnableEngLogAll() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return false;
        }
        return service.isEnableEngLogAll();
    }

    public static void notifyPrivacyResultChanged(boolean isAgree) {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            service.notifyPrivacyResultChanged(isAgree);
        }
    }

    public static boolean isNewUser() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service != null) {
            return service.isNewUser();
        }
        return false;
    }

    public static boolean isProIntroActHasShowed() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return false;
        }
        return service.isProIntroActHasShowed();
    }

    public static void killAllActivity() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return;
        }
        service.killAllActivity();
    }

    public static void setProIntroActHasShowed() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return;
        }
        service.setProIntroActHasShowed();
    }

    /**
     * A missing service reads as 0 launches, and the setter below ignores writes, so no count is
     * kept without the service.
     */
    public static int getAutoTriggerProIntroLaunchCount() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return 0;
        }
        return service.getAutoTriggerProIntroLaunchCount();
    }

    public static void setAutoTriggerProIntroLaunchCount(int nCount) {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return;
        }
        service.setAutoTriggerProIntroLaunchCount(nCount);
    }

    /**
     * Forwards to the service's getContryCode and returns null when no service is found.
     */
    public static String getCountryCode() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return null;
        }
        return service.getContryCode();
    }

    public static void setPageListener(Activity activity) {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return;
        }
        service.setPageListener(activity);
    }

    /**
     * This method and unInitDebugWebLog only forward. Nothing here tracks whether init already
     * happened, so pairing the calls is up to the caller.
     */
    public static void initDebugWebLog() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return;
        }
        service.initDebugWebLog();
    }

    public static void unInitDebugWebLog() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return;
        }
        service.unInitDebugWebLog();
    }

    public static String getMediaSourceName() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return null;
        }
        return service.getMediaSourceName();
    }

    /**
     * Returns null when no service is found, so callers must check it before reading URLs.
     */
    public static UrlProvider getUrlProvider() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return null;
        }
        return service.getUrlProvider();
    }

    public static void setProjectType(String projectName) {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return;
        }
        service.setProjectType(projectName);
    }

    /**
     * The empty string, not null, is the no-service default here, unlike getCountryCode and
     * getMediaSourceName, which return null.
     */
    public static String getProjectType() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return "";
        }
        return service.getProjectType();
    }

    //获取Banner
    public static void getAppBanner(String groupCode, String stateCodeList, int ruleCode,
                                    String selfCode, Observer<BannerConfig> subscriber, boolean useCache,
                                    boolean newUI) {
        // With no service the subscriber is never called, so an Observer waiting on a banner
        // receives no value, error or completion.
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return;
        }
        service.getAppBanner(groupCode, stateCodeList, ruleCode,selfCode,subscriber,useCache);
    }

    //获取首页启动时间
    public static long getHomeFirstLuanchTime() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return 0L;
        }
        return service.getHomeFirstLuanchTime();
    }

    /**
     * Callers need two null checks: the method returns null without a service, and a returned
     * WeakReference may already be cleared, so get() can also give null.
     */
    public static WeakReference<Activity> getCurActivityInstance() {
        IAppService service = ComponentManager.getComponent(IAppService.class);
        if (service == null) {
            return null;
        }
        return service.getCurActivityInstance();
    }
}
