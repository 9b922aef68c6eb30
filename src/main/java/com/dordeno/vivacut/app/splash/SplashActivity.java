/*
 * Runs the launch screen: records startup timing, waits in the background until editor assets are
 * ready (migrating old data once on the way), then enters one of two privacy flows. When the
 * stored acceptance flag is false the first-run agreement dialog is shown, and onPrivacyDisagree
 * can follow it with a second base-agreement dialog; when the flag is set, the latest policy
 * content is fetched and an update dialog may appear. Paths that continue end in finishWithEvent,
 * which opens home with the launching intent's event extra and closes this screen. The dialog
 * callback objects are constructed with this activity.
 */
package com.dordeno.vivacut.app.splash;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.lifecycle.LifecycleInitializer;
import com.dordeno.mobile.component.push.PushManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.mobile.component.utils.rx.RetryWithDelay;
import com.dordeno.mobile.platform.mediasource.MediaSourceSdk;
import com.dordeno.mobile.platform.support.api.SupportApiHelper;
import com.dordeno.mobile.platform.support.api.model.AppContentResponse;
import com.dordeno.vivacut.agreement.AgreementDialog;
import com.dordeno.vivacut.agreement.AgreementDialog2.AgreementDialogBuilder;
import com.dordeno.vivacut.agreement.AgreementLanguageUtils;
import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.constants.DeviceKeyHelper;
import com.dordeno.vivacut.app.g.LaunchTimeReporter;
import com.dordeno.vivacut.app.g.LaunchTimer;
import com.dordeno.vivacut.app.splash.privacy.PrivacyTracker;
import com.dordeno.vivacut.app.util.AppConfigHolder;
import com.dordeno.vivacut.device.AppKeyHelper;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.HomeRouter;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;
import com.dordeno.vivacut.ui.dialog.agreement.CheckBoxItem;
import com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog.Builder;
import com.dordeno.jallarix.common.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseConfigurationActivity implements ViewStateCheck {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace start here and onActivityCreateEnd at the end bracket the whole create for
        // performance monitoring.
        TraceManager.startActivityTrace(getClass().getName());
        LaunchTimer.recordStep("beforeSplashActivityonCreate");
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; it stops the cold-start timer and starts the hot-start one
        // that onResume reports.
        recordStartupTime();
        setContentView(R.layout.activity_splash_layout);

        LinearLayout migrateLayout = findViewById(R.id.migrate_layout);
        // Shown only while the one-time directory migration hasn't been done; migrateDataIfNeeded
        // later sets that flag.
        if (!AppConfigHolder.instance.isMigrateDir()) {
            migrateLayout.setVisibility(View.VISIBLE);
        }
        // Failures setting the full-screen layout flags are ignored so they can't stop the launch.
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } catch (Exception e) {
        }

        LifecycleInitializer.dispatchSplashCreate();
        // Starts the asset wait now; its result arrives later on the main thread and leads into
        // the privacy flow.
        initAppDataWithRetry();
        // Runs off the main thread, alongside the asset wait.
        Schedulers.io().scheduleDirect(new SplashStepRunnable(this));
        EditorRouter.recordEditorEnter(0);
        MediaSourceSdk.handleIntent(this);
        LaunchTimer.recordStep("SplashActivityonCreateDone");
        // Counted on every create, including a recreated splash.
        AppConfigHolder.incrementAppLaunchTimes();
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * Catches everything so a failing storage query or analytics call is swallowed.
     */
    void reportStorageState() {
        try {
            sendStorageStateEvent();
        } catch (Exception e) {
        }
    }

    private void sendStorageStateEvent() {
        boolean isExtStorageEmulated = Environment.isExternalStorageEmulated();
        boolean isExtStorageRemovable = Environment.isExternalStorageRemovable();
        HashMap<String, String> eventMap = new HashMap<>();
        // The value is the two flags joined by an underscore, e.g. emulated true and removable
        // false gives "true_false".
        eventMap.put("isExtStorageEmulate_removable", isExtStorageEmulated + "_" + isExtStorageRemovable);
        UserBehaviourHelper.onKVEvent("Dev_Ext_Storage_State", eventMap);
    }

    private void initAppDataWithRetry() {
        // Waits 600 ms, then checks assets; on failure retryWhen hands the error to
        // RetryWithDelay(20, 350), which decides whether to resubscribe and repeat. delay()
        // without a scheduler moves the map onto RxJava's computation scheduler, so the earlier
        // observeOn(io) doesn't decide where the check runs. The final observeOn puts results on
        // the main thread, where the dialogs are built.
        Observable.create(SplashEmitter.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .delay(600, TimeUnit.MILLISECONDS)
                .map(new SplashBooleanMapper(this))
                .retryWhen(new RetryWithDelay(20, 350))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object object) {
                        onResult((Boolean) object);
                    }

                    // The ready value is ignored; reaching here just means the check passed.
                    public void onResult(Boolean isReady) {
                        showPrivacyOrContinue();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("SplashActivity", "App data init error after retry...");
                        showPrivacyOrContinue();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    static void emitReady(ObservableEmitter emitter) throws Exception {
        emitter.onNext(true);
    }

    /**
     * The input is ignored. Migration runs before the check on every attempt but only does work
     * until its flag is set. Throwing instead of returning false turns a not-ready result into
     * onError inside an Rx map.
     */
    Boolean checkAssetsReady(Boolean inputboolean) throws Exception {
        boolean isAssetReady = EditorRouter.isAssetsReady();
        migrateDataIfNeeded();
        if (isAssetReady) {
            return true;
        } else {
            throw new RuntimeException("App Asset not ready,please retry!");
        }
    }

    private void migrateDataIfNeeded() {
        // Runs once: the flag is set afterwards whether or not a project rescan was requested.
        if (!AppConfigHolder.instance.isMigrateDir()) {
            boolean needScan = EditorRouter.migrateDbAndDir();
            if (needScan) {
                EditorRouter.resetScanPrjFlag();
            }
            AppConfigHolder.instance.setMigrateDir(true);
        }
    }

    private void showPrivacyOrContinue() {
        // A true flag, stored only by onPrivacyResult in this code, means the first-run agreement
        // was already handled, so only a policy update check is made. The request passes content
        // type 1 and the last accepted popup version.
        if (AppPrefsKt.getAccUserPro()) {
            SupportApiHelper.requestAppContent(1, AppPrefsKt.getDomesticPopVersion())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new PolicyUpdateObserver() {
                @Override
                public void onNext(AppContentResponse appContentResponse) {
                    // Null or empty data means there is no update to show, so the app goes
                    // straight home.
                    if (appContentResponse.data != null) {
                        if (appContentResponse.data.size() > 0) {
                            long domesticPopVersion = appContentResponse.data.get(0).version;
                            long updateTime = appContentResponse.data.get(0).publishTime;
                            // Skips the dialog when the user last agreed after this content was
                            // published, or when it's scheduled for the future. E.g. agree time
                            // 1000 and publishTime 900 skips; agree time 800, publishTime 900 and
                            // now 2000 shows it. Equal times don't skip.
                            if (AppPrefsKt.getDomesticPopTime() > updateTime) {
                                finishWithEvent();
                                return;
                            }
                            if (updateTime > System.currentTimeMillis()) {
                                finishWithEvent();
                                return;
                            }
                            String content = appContentResponse.data.get(0).content;
                            String extend = appContentResponse.data.get(0).extend;
                            // Stays at style 1 when extend is empty, lacks alertStyle or isn't
                            // valid JSON.
                            int alertStyle = 1;
                            if (!TextUtils.isEmpty(extend)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(extend);
                                    alertStyle = jsonObject.getInt("alertStyle");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Style 1 gets interrupt and confirm listeners; any other style gets a
                            // single know listener. Both branches need AccPriPro; without it, or
                            // if decoding the content fails, the app goes home.
                            if (alertStyle == 1) {
                                if (AppPrefsKt.getAccPriPro()) {
                                    String contentStr;
                                    try {
                                        // The content is gzip-compressed Base64; an IOException or
                                        // IllegalArgumentException from bad data is caught below.
                                        contentStr = decodeGzipBase64(content);
                                        new AgreementDialogBuilder(SplashActivity.this)
                                                .setInterruptListener(new SplashPolicyAgreeCallback(this))
                                                .setConfirmListener(new SplashPolicyAcceptCallback(this, domesticPopVersion))
                                                .setContent(contentStr)
                                                .setType(alertStyle)
                                                .build();
                                        UserBehaviourHelper.onKVEvent("Privacy_Update_Dialog_SHow", new HashMap<>());
                                    } catch (IOException | IllegalArgumentException e) {
                                        e.printStackTrace();
                                        finishWithEvent();
                                    }
                                } else {
                                    finishWithEvent();
                                }
                            } else {
                                if (AppPrefsKt.getAccPriPro()) {
                                    String contentStr;
                                    try {
                                        contentStr = decodeGzipBase64(content);
                                        new AgreementDialogBuilder(SplashActivity.this)
                                                .setKnowListener(new SplashPolicyRejectCallback(this, domesticPopVersion))
                                                .setContent(contentStr)
                                                .setType(alertStyle)
                                                .build();
                                        UserBehaviourHelper.onKVEvent("Privacy_Update_Dialog_SHow", new HashMap<>());
                                    } catch (IOException | IllegalArgumentException e) {
                                        e.printStackTrace();
                                        finishWithEvent();
                                    }
                                } else {
                                    finishWithEvent();
                                }
                            }
                        } else {
                            finishWithEvent();
                        }
                    } else {
                        finishWithEvent();
                    }
                }

                // Stores the accepted version, reports the click, then records the privacy result
                // and goes home.
                void onPolicyAgree(long version) {
                    PrivacyTracker.trackAgreeClick("update", "privacy");
                    AppPrefsKt.setDomesticPopVersion(version);
                    HashMap<String, String> eventKV = new HashMap<>();
                    eventKV.put("action", "agree");
                    UserBehaviourHelper.onKVEvent("Privacy_Update_Dialog_Click", eventKV);
                    onPrivacyResult(true, true);
                }

                // Stores the version and goes home without reporting a click or notifying a
                // privacy result.
                void onPolicyAcceptOverride(long version) {
                    PrivacyTracker.trackAgreeClick("update", "privacy");
                    AppPrefsKt.setDomesticPopVersion(version);
                    finishWithEvent();
                }

                // Resets the stored version to 0 and calls killAllActivity instead of continuing.
                void onPolicyDisagree() {
                    PrivacyTracker.trackDisagreeClick("update", "disagree");
                    AppPrefsKt.setDomesticPopVersion(0L);
                    HashMap<String, String> eventKV = new HashMap<>();
                    eventKV.put("action", "disagree");
                    UserBehaviourHelper.onKVEvent("Privacy_Update_Dialog_Click", eventKV);
                    AppServiceHelper.killAllActivity();
                }

                @Override
                public void onError(Throwable e) {
                    finishWithEvent();
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            System.out.println();
            // First-run path: the four listeners are callback objects built with this activity.
            // create() may return null, hence the check.
            AgreementDialog agreementDialog = new AgreementDialog.Builder(this)
                    .setInterruptListener(new SplashPrivacyOkAction(this))
                    .setConfirmListener(new SplashPrivacyCancelAction(this))
                    .setPrivacyListener(new SplashTermsAction(this))
                    .setAgreementListener(new SplashUserAgreementAction(this))
                    .create();
            if (agreementDialog != null) {
                agreementDialog.show();
            }
        }
    }

    /**
     * Records the decline under the flavor's region tag, then shows the second, base-agreement
     * dialog instead of leaving.
     */
    void onPrivacyDisagree() {
        if (DeviceHelper.isDomeFlavor()) {
            PrivacyTracker.trackDisagreeClick("china_privacy", "disagree");
        } else {
            PrivacyTracker.trackDisagreeClick("aboard_privacy", "disagree");
        }
        showPrivacyDialog();
    }

    void onPrivacyAgree() {
        if (DeviceHelper.isDomeFlavor()) {
            PrivacyTracker.trackAgreeClick("china_privacy", "privacy");
        } else {
            PrivacyTracker.trackAgreeClick("aboard_privacy", "privacy");
        }
        // The agreement time recorded here is what later suppresses update dialogs published
        // before it.
        AppPrefsKt.setDomesticPopTime(System.currentTimeMillis());
        onPrivacyResult(true, true);
    }

    void openAgreementPage() {
        openH5Page(getUserAgreementUrl());
    }

    void openPrivacyPage() {
        openH5Page(getPrivacyPolicyUrl());
    }


    private void showPrivacyDialog() {
        final String userProtocolStr = this.getResources().getString(R.string.splash_dialog_user_agreement_str_russia);
        final String userPrivacyPolicyStr = this.getResources().getString(R.string.splash_dialog_user_privacy_str_russia);
        // Checkboxes are enabled only for the dome flavor as reported by AppKeyHelper; both items
        // start unchecked.
        boolean userHasCheckbox = AppKeyHelper.isDomeFlavor();
        CheckBoxItem checkBoxItem1 = new CheckBoxItem(false, String.format(getResources().getString(R.string.splash_dialog_agree_s), userPrivacyPolicyStr), getResources().getColor(R.color.main_color), userPrivacyPolicyStr, new SplashLaunchSupplier(this));
        CheckBoxItem checkBoxItem2 = new CheckBoxItem(false, String.format(getResources().getString(R.string.splash_dialog_agree_s), userProtocolStr), getResources().getColor(R.color.main_color), userProtocolStr, new SplashSecondarySupplier(this));
        Builder builder = new Builder(this);
        // The dome flavor uses an inline format with one placeholder for the user agreement name
        // and only a first link span; other flavors use a resource with both names and two spans.
        if (DeviceHelper.isDomeFlavor()) {
            builder.setContent(String.format("若您选择使用我们的基本功能（常规剪辑、滤镜、滤镜等），需要您同意%s，并遵循合法、合理使用原则。在您仅使用基本服务功能时，我们承诺不会收集、使用、存储您的任何个人信息。", userProtocolStr))
                    .setFirstSpanRegex(userProtocolStr);
        } else {
            builder.setContent(getResources().getString(R.string.splash_dialog_privacy_second_content, userProtocolStr, userPrivacyPolicyStr))
                    .setFirstSpanRegex(userProtocolStr)
                    .setSecondSpanRegex(userPrivacyPolicyStr);
        }
        builder.setStyle(R.style.privacy_dialog)
                .setFirstSpanColor(this.getResources().getColor(R.color.main_color))
                .setSecondSpanColor(this.getResources().getColor(R.color.main_color))
                .setNegativeText(getResources().getString(R.string.splash_dialog_privacy_disagree_quit))
                .setSpanUnderline(AgreementLanguageUtils.INSTANCE.isSupportedLanguage())
                .addCheckBoxItem(checkBoxItem1)
                .addCheckBoxItem(checkBoxItem2)
                .setCheckable(userHasCheckbox)
                .setPositiveText(getResources().getString(R.string.splash_dialog_privacy_agree_go_on))
                .setFirstSpanClick(new SplashTertiarySupplier(this))
                .setNegativeListener(SplashDialogHandler.INSTANCE)
                .setSecondSpanClick(new SplashAgreementClickSupplier(this))
                .setItemCheckedListener(SplashDialogItemListener.INSTANCE)
                .setPositiveListener(new SplashDialogCallback(this, userHasCheckbox, checkBoxItem1, checkBoxItem2)).build().show();
    }

    Unit onAgreementClickUnit() {
        openH5Page(getUserAgreementUrl());
        return null;
    }

    Unit onPrivacyClickUnit() {
        openH5Page(getPrivacyPolicyUrl());
        return null;
    }

    Object onPrivacyClickObject() {
        openH5Page(getPrivacyPolicyUrl());
        return null;
    }

    /**
     * Records the decline under the flavor's region tag, then calls killAllActivity.
     */
    static void onBaseAgreementDisagree(Dialog dialog) {
        if (DeviceHelper.isDomeFlavor()) {
            PrivacyTracker.trackDisagreeClick("china_base_agreement", "disagree");
        } else {
            PrivacyTracker.trackDisagreeClick("aboard_base_agreement", "disagree");
        }
        AppServiceHelper.killAllActivity();
    }

    Object onAgreementClickObject() {
        openH5Page(getUserAgreementUrl());
        return null;
    }

    /**
     * Only the item at index 1 drives the positive button: selecting it enables the button,
     * clearing it disables it. Changes to index 0, or an item not in the list (index -1), leave
     * the button as is.
     */
    static void updateConfirmButton(List<? extends CheckBoxItem> checkboxItems, CheckBoxItem checkboxItem, com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog oldDialog) {
        int index = checkboxItems.indexOf(checkboxItem);
        if (index == 1) {
            oldDialog.getPositiveButton().setEnabled(checkboxItem.getSelected());
        }
    }

    /**
     * With checkboxes, the first item's selection goes to the privacy notification and the
     * second's becomes the stored acceptance flag; e.g. first checked and second unchecked
     * notifies true but stores false, so the next launch shows the first-run dialog again. Without
     * checkboxes both are true.
     */
    void onAgreementConfirm(boolean userHasCheckbox, CheckBoxItem checkBoxItem1, CheckBoxItem checkBoxItem2, Dialog dialog) {
        PrivacyTracker.trackAgreeClick("aboard_base_agreement", "privacy");
        AppPrefsKt.setDomesticPopTime(System.currentTimeMillis());
        if (userHasCheckbox) {
            onPrivacyResult(checkBoxItem1.getSelected(), checkBoxItem2.getSelected());
        } else {
            onPrivacyResult(true, true);
        }
    }

    /**
     * Chooses between two fixed template paths depending on whether the lower-cased app name
     * contains a certain word, then lets DeviceKeyHelper prefix the chosen path.
     */
    private String getUserAgreementUrl() {
        String app = AppHolder.getApplication().getString(R.string.app_name).toLowerCase();
        if (app.contains("videoleap")) {
            return DeviceKeyHelper.prefixWithDeviceId("/h5template/78d02485-abe6-4529-914e-c4afc9b0b09f-language=en/dist/index.html");
        } else {
            return DeviceKeyHelper.prefixWithDeviceId("/h5template/986efb55-7eb1-460b-af03-3a471c53e044-language=en/dist/index.html");
        }
    }

    /**
     * Same selection rule as getUserAgreementUrl, with the privacy policy paths.
     */
    private String getPrivacyPolicyUrl() {
        String app = AppHolder.getApplication().getString(R.string.app_name).toLowerCase();
        if (app.contains("videoleap")) {
            return DeviceKeyHelper.prefixWithDeviceId("/h5template/16dd97e3-6f86-4e69-ba14-1ac831163163-language=en/dist/index.html");
        } else {
            return DeviceKeyHelper.prefixWithDeviceId("/h5template/305275ab-9d0b-40a9-ad30-304cfd9e31cd-language=en/dist/index.html");
        }
    }

    private void openH5Page(String url) {
        HomeRouter.launchH5(this, url);
    }

    /**
     * The event extra is null when absent and is passed to home as is.
     */
    void finishWithEvent() {
        String event = "";
        if (getIntent() != null) {
            event = getIntent().getStringExtra("event");
        }
        HomeRouter.openHomeWithEvent(this, event);
        finish();
    }

    /**
     * The first argument goes to AppServiceHelper's privacy notification; the second is stored as
     * AccUserPro, which selects the update-check branch in showPrivacyOrContinue on later
     * launches.
     */
    void onPrivacyResult(boolean userHasCheckbox, boolean forReport) {
        AppServiceHelper.notifyPrivacyResultChanged(userHasCheckbox);
        finishWithEvent();
        AppPrefsKt.setAccUserPro(forReport);
    }

    /**
     * Null or empty input is returned unchanged. Otherwise the text is Base64-decoded with
     * Android's default flags, gunzipped in 8 KB chunks and read as UTF-8. Malformed Base64 raises
     * IllegalArgumentException and a bad gzip stream an IOException.
     */
    public static String decodeGzipBase64(String encoded) throws IOException {
        if (encoded == null || encoded.length() == 0) {
            return encoded;
        }
        byte[] inputBytes = encoded.getBytes("UTF-8");
        byte[] decodedBytes = Base64.decode(inputBytes, Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodedBytes);
        GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 at end of stream, which ends the loop.
        while ((len = gzipInputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, len);
        }
        return outputStream.toString("UTF-8");
    }

    @Override
    protected void onResume() {
        // The instrumentation begin and end calls bracket the resume.
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // Push registration and behaviour tracking are paired with the unregister and pause calls
        // in onPause.
        PushManager.register(this);
        UserBehaviourHelper.onResume(this);
        LaunchTimer.recordStep("SplashActivityonCreate1");
        // Reports the hot-start time whose timer recordStartupTime started.
        LaunchTimeReporter.reportHotStartTime();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PushManager.unregister(this);
        UserBehaviourHelper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * All three ViewStateCheck checks return false.
     */
    @Override
    public boolean canStart() {
        return false;
    }

    @Override
    public boolean canStop() {
        return false;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public void onLayoutReady() {
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored on the splash screen.
    }

    private void recordStartupTime() {
        long coldStartTime = LaunchTimer.stopTimer("cold_start");
        // Non-positive readings clamp to 0: -5 gives 0, while 1200 stays 1200.
        LaunchTimer.startOffset = coldStartTime <= 0 ? 0 : coldStartTime;
        LaunchTimer.startTimer("hot_start");
    }

    /**
     * The policy-update observer; the update dialog's buttons call back into it.
     */
    abstract class PolicyUpdateObserver implements Observer<AppContentResponse> {
        abstract void onPolicyAgree(long version);

        abstract void onPolicyAcceptOverride(long version);

        abstract void onPolicyDisagree();
    }

    @Override
    protected void onRestart() {
        // The same begin/end instrumentation bracket as in onResume, here around restart; onStart
        // does likewise.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

}
