/*
 * Fetches the app's version info from the support API, keeps it in memory and in editor
 * preferences as JSON, and sends it as an in-package broadcast. UpgradeBroadcastReceiver turns
 * that broadcast into a dialog. showUpgradeDialogIfAvailable() later reuses the stored info to
 * offer the same upgrade through a simple dialog, whose buttons lead to the static click handlers
 * here. The saved preference lets that dialog appear in a later session without a new fetch.
 */
package com.dordeno.vivacut.editor.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.LanguageUtils;
import com.dordeno.mobile.platform.support.api.SupportApiProxy;
import com.dordeno.mobile.platform.support.api.model.AppInfoResponse;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.api.model.AppVersionInfo;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.widget.rate.RateUtils;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.sdk.utils.LogUtils2;

public class UpgradeHelper {

    /**
     * Memory copy of the last fetched info, filled by the response handler or lazily from
     * preferences.
     */
    private static AppVersionInfo cachedVersionInfo;

    /**
     * Errors thrown while setting up the request are printed, not propagated; response errors
     * arrive in onError instead.
     */
    public static void fetchAppInfo() {
        String locale = LanguageUtils.getLanguage();
        String country = DeviceHelper.getCountryCode();
        String sdkVersion = getSdkVersion();
        String module = getModule();
        try {
            requestAppInfo(0, sdkVersion, module, locale, country);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The query is sent with the country and locale on the io scheduler, and the response is
     * handled on the main thread.
     */
    private static void requestAppInfo(int channelId, String sdkVersion, String module, String locale, String country) {
        SupportApiProxy.queryAppInfo(null, country, locale)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppInfoResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.d("AppUpgrade", "onError==" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AppInfoResponse info) {
                        handleResponse(info);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Maps the response onto AppVersionInfo and turns the flags into strings,
                    // since the receiver treats only "1" as set. An exception such as a null data
                    // field is logged, and it stops the handler before anything is cached or sent.
                    private void handleResponse(AppInfoResponse info) {
                        try {
                            AppVersionInfo versionInfo = new AppVersionInfo();
                            versionInfo.version = info.data.appVersion;
                            versionInfo.apkSize = info.data.apkSize + "";
                            versionInfo.apkUrl = info.data.apkUrl;
                            versionInfo.desc = info.data.description;
                            versionInfo.forceUpdateFlag = "" + info.data.isEnforceUpdate;
                            versionInfo.show = "" + info.data.isPopDialog;
                            cachedVersionInfo = versionInfo;
                            EditorPreferences.getInstance().setString("upgrade_info", new Gson().toJson(cachedVersionInfo));

                            Intent intent = new Intent("vivacut.localBroadcast.action.APK.upgradeDesc");
                            intent.putExtra("UpgradeInfo", cachedVersionInfo);
                            // Limiting the broadcast to this app's package delivers it to the
                            // receiver registered for this action.
                            intent.setPackage(AppHolder.getApplication().getPackageName());
                            AppHolder.getApplication().sendBroadcast(intent);
                        } catch (Exception e) {
                            LogUtils2.d("AppUpgrade", "handleResponse error==" + e.toString());
                        }
                    }
                });
    }

    /**
     * Returns true only when a dialog was shown: the stored info must exist, name a newer version,
     * and carry an APK URL. The positive button leads to onUpdateConfirmed() and the negative one
     * to the shared DismissClickListener.
     */
    public static boolean showUpgradeDialogIfAvailable(Activity activity) {
        AppVersionInfo defaultInfo = getCachedVersionInfo();
        if (defaultInfo == null) {
            return false;
        }
        if (!UpgradeBroadcastReceiver.isNewerVersion(defaultInfo.version)) {
            return false;
        }
        if (defaultInfo != null && !TextUtils.isEmpty(defaultInfo.apkUrl)) {
            String downloadUrl = defaultInfo.apkUrl;
            new MaterialDialog.Builder(activity)
                    .content(R.string.ve_engine_upgrade_dialog_content)
                    .positiveText(R.string.ve_editor_upgrade_dialog_bt_update)
                    .onPositive(new UpdateDialogClickListener(activity, downloadUrl))
                    .negativeText(R.string.common_msg_cancel)
                    .onNegative(DismissClickListener.dismissListener)
                    .build()
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Downloads in-app only when the current flavor matches VideStar's, ignoring case; otherwise
     * it opens the app's store page.
     */
    static void onUpdateConfirmed(Activity activity, String finalDownloadUrl, MaterialDialog dialog, DialogAction which) {
        if (DeviceFlavor.VideStar.getFlavor().equalsIgnoreCase(DeviceHelper.getCurrentFlavor())) {
            UpgradeBroadcastReceiver.getInstance().checkPermissionAndDownload(activity, finalDownloadUrl);
        } else {
            RateUtils.launchMarket(activity, activity.getPackageName());
        }
    }

    static void onIgnoreClicked(MaterialDialog dialog, DialogAction which) {
    }

    /**
     * Reads preferences only while the memory copy is null. When nothing usable was saved the
     * result is null, and showUpgradeDialogIfAvailable() returns false.
     */
    private static AppVersionInfo getCachedVersionInfo() {
        if (cachedVersionInfo == null) {
            String value = EditorPreferences.getInstance().getString("upgrade_info", "");
            cachedVersionInfo = new Gson().fromJson(value, AppVersionInfo.class);
        }
        return cachedVersionInfo;
    }


    /**
     * API level as a decimal string, for example "33".
     */
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getModule() {
        return Build.MODEL;
    }

}
