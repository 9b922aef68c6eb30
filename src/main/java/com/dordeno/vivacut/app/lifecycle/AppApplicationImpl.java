/*
 * Application-wide startup: onCreate runs a fixed sequence of initializers for logging,
 * networking, analytics, GDPR consent, media source, lifecycle callbacks, device identifiers,
 * push, device registration, storage and AB config, marking progress with LaunchTimer.recordStep
 * after groups of steps. Several steps depend on consent: AppsflyerHelper starts only when
 * AppServiceHelper.hasAcceptAgreementIfNeed is true, and the ad-id provider records requests made
 * without agreement. onCreateFinished then records an App_Launch event with the local time through
 * both UserBehaviourHelper and AppsflyerHelper.
 */
package com.dordeno.vivacut.app.lifecycle;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DateTimeUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.component.utils.lifecycle.ActivityLifecycleMonitor;
import com.dordeno.mobile.component.gdpr.GdprManager;
import com.dordeno.mobile.core.monitor.event.MonitorManager;
import com.dordeno.mobile.platform.identifier.DefaultAdIdProvider;
import com.dordeno.mobile.platform.identifier.IdentifierHook;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.e.AgreedAndroidIdProvider;
import com.dordeno.vivacut.app.e.AndroidIdProvider;
import com.dordeno.vivacut.app.f.HttpCoreInitializer;
import com.dordeno.vivacut.app.f.SdkInitializer;
import com.dordeno.vivacut.app.g.LaunchTimer;
import com.dordeno.vivacut.app.mediasource.MediaSourceManager;
import com.dordeno.vivacut.app.push.PushInitializer;
import com.dordeno.vivacut.app.ub.UserBehaviorInitializer;
import com.dordeno.vivacut.app.util.AppStorageHelper;
import com.dordeno.vivacut.app.util.ProductFlavorChecker;
import com.dordeno.vivacut.app.util.SplashBootstrap;
import com.dordeno.vivacut.app.util.sp.SpANRHelper;
import com.dordeno.vivacut.device.AppKeyHelper;
import com.dordeno.vivacut.device.login.DeviceRegistrar;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class AppApplicationImpl extends BaseApplicationLifeCycle {

    public static final String TAG = "AppApplicationImpl";
    private static final String LEAP_PACKAGE_SHORT_NAME = "VideoEditorPro";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtilsV2.init(true, "QQQVivaCut isEmulate");
        // AppHolder must hold the Application before later steps and the registered observers call
        // AppHolder.getApplication().
        AppHolder.init(getApplication());
        // The HTTP core first: it hands the device SDK its context, which the analytics init asks
        // for the duid.
        HttpCoreInitializer.init(getApplication());
        UserBehaviorInitializer.init(getApplication());
        // Each recordStep label marks the step that has just completed, giving LaunchTimer a trail
        // of startup checkpoints.
        LaunchTimer.recordStep("UserBehaviourInitinit");
        initGDPRAgreement();
        LaunchTimer.recordStep("VivaBaseApplicationinit");
        MediaSourceManager.init();
        LaunchTimer.recordStep("MediaSourceProxyinit");
        // AppsflyerHelper is initialized only when the agreement check passes; otherwise it is
        // skipped in this onCreate.
        if (AppServiceHelper.hasAcceptAgreementIfNeed()) {
            AppsflyerHelper.initAppsflyer(getApplication());
            LaunchTimer.recordStep("AppsflyerProxyinitAppFlyerSdk");
        }
        ActivityLifecycleMonitor.getInstance().init(getApplication());
        //注册监听
        LifecycleCallbacksRegistrar.registerAll(getApplication());
        initMacHook();
        PushInitializer.initPush(getApplication());
        PushInitializer.setPushTag(getApplication());
        LaunchTimer.recordStep("PushClientMgrinitPushClient");
        DeviceRegistrar.init();
        // UserRefreshObserver reacts to device state changes with account, push and remote config
        // updates.
        DeviceRegistrar.registerObserver(new UserRefreshObserver());
        IPermissionDialog component = ComponentManager.getComponent(IPermissionDialog.class);
        // The permission dialog component may be absent, in which case permission results are not
        // observed.
        if (null != component) {
            component.addObserver(new PermissionResultObserver());
        }
        // Storage is initialized under a short package name chosen by flavor in getShortPkgName.
        StorageInfoManager.getInstance().init(getApplication(), getShortPkgName(getApplication().getApplicationContext()));
        AppHolder.initModule(R.string.app_msg_network_inactive);
        SdkInitializer.init(getApplication());
        LaunchTimer.recordStep("initstorage");
        TestABConfigHelper.initTestABConfig(getApplication(), false);
        // Forwards each monitor key-value event to UserBehaviorLog.onAliEvent.
        MonitorManager.setEventListener(new MonitorManager.KVEventListener() {
            @Override
            public void onKVEvent(String eventId, HashMap<String, String> hashMap) {
                UserBehaviorLog.onAliEvent(eventId, hashMap);
            }
        });
        // Without an error handler, RxJava rethrows errors it cannot deliver to a subscriber; this
        // routes them to CrashLogger instead.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(CrashReportConsumer.ERROR_CONSUMER);
        // Crashlytics collection is turned off when the signature check returns true and left at
        // its default otherwise.
        if (ProductFlavorChecker.instance.isSignatureValid(getApplication())) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        }
        SplashBootstrap.useFallbackRejectHandler();
        SpANRHelper.tryHackActivityThreadH();
        LaunchTimer.recordStep("AppApplicationImpldone");
    }

    /**
     * The dome flavor only gets the agreed Android ID provider. Other flavors also get an ad-id
     * provider that records a Get_Ad_Id_Not_Agree event, with the caller's stack trace, whenever
     * the advertising ID is requested while hasAcceptAgreementIfNeed is false, and it still
     * returns the ID.
     */
    private void initMacHook() {
        if (DeviceHelper.isDomeFlavor()) {
            IdentifierHook.setSettingsProvider(new AgreedAndroidIdProvider());
        } else {
            IdentifierHook.setSettingsProvider(new AndroidIdProvider());
            IdentifierHook.setAdIdProvider(new DefaultAdIdProvider() {
                @Override
                public AdvertisingIdClient.Info getAdvertisingIdInfo(Context context)
                        throws IOException, IllegalStateException,
                        GooglePlayServicesNotAvailableException,
                        GooglePlayServicesRepairableException {
                    if (!AppServiceHelper.hasAcceptAgreementIfNeed()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("StackTrace", Log.getStackTraceString(new Throwable()));
                        UserBehaviourHelper.onKVEvent("Get_Ad_Id_Not_Agree", map);
                    }
                    return super.getAdvertisingIdInfo(context);
                }
            });
        }
    }

    /**
     * Sets up GdprManager with the numeric product id, app name and page URL; if the product id is
     * not an integer, for example "abc", parseInt throws and GDPR is left uninitialized without
     * any log.
     */
    private void initGDPRAgreement() {
        try {
            int appProductId = Integer.parseInt(DeviceHelper.getAppProductId());
            String appName = AppStorageHelper.INSTANCE.getAppName(getApplication().getApplicationContext());
            String url = "http://h5.example/web/h5template/ee51831e-ed37-4cb9-8aa0-c7e74ccf48fe-language=en/dist/index.html";
            GdprManager.init(getApplication(), appProductId, appName, url, GdprEventListener.GDPR_LISTENER);
        } catch (NumberFormatException ignore) {
            // ignore
        }
    }

    private String getShortPkgName(Context context) {
        String shortName;
        // Only a non-null context with the VMix flavor yields "VMix"; every other case, including
        // a null context, falls back to "VideoEditorPro".
        if (context == null || !DeviceFlavor.VMix.getFlavor().equals(AppKeyHelper.getCurrentFlavor())) {
            shortName = LEAP_PACKAGE_SHORT_NAME;
        } else {
            shortName = "VMix";
        }
        return shortName;
    }

    /**
     * Sends App_Launch with local_time formatted as yyyy-MM-dd HH:mm:ss to both
     * UserBehaviourHelper and AppsflyerHelper; if formatting throws, the value stays "dft".
     */
    @Override
    public void onCreateFinished() {
        super.onCreateFinished();
        HashMap<String, String> map = new HashMap<>();
        String time = "dft";
        try {
            time = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception ignore) {
            // ignore
        }
        map.put("local_time", time);
        UserBehaviourHelper.onKVEvent("App_Launch", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "App_Launch", map);
    }
}
