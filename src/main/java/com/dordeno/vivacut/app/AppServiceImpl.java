/*
 * Implements the app-level service interface, mostly by passing each call on to an app helper:
 * hybrid pages, crash tombstones, agreement and privacy flags stored in preferences,
 * pro-introduction gating, survey dialogs, banners and project-type records. Most methods are
 * one-line delegations. The methods that hold logic are showVCMMedia, which falls back to the
 * deep-link config, and saveGlobleProInfoToLocal, which merges comma-separated lists. fitSystemUi
 * marks a view it has padded with a tag. The privacy flow returns an Observable; each subscription
 * shows the dialog and emits the user's choice after reporting it to AppServiceHelper.
 */
package com.dordeno.vivacut.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import com.google.gson.Gson;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.ubweb.UbWebBootstrap;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.AppVersion;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.component.utils.SystemUiUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.lifecycle.ActivityTracker;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.component.utils.runtime.AppRuntime;
import com.dordeno.mobile.platform.mediasource.MediaSourceSdk;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.vivacut.agreement.H5DialogFragment;
import com.dordeno.vivacut.app.appconfig.TutorialUrlProvider;
import com.dordeno.vivacut.app.banner.BannerManager;
import com.dordeno.vivacut.app.constants.DeviceKeyHelper;
import com.dordeno.vivacut.app.introduce.page.IntroduceActivity;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceModel;
import com.dordeno.vivacut.app.g.LaunchTimer;
import com.dordeno.vivacut.app.mediasource.MediaSourceManager;
import com.dordeno.vivacut.app.record.ProjectRecord;
import com.dordeno.vivacut.app.setting.ContactUsDialog;
import com.dordeno.vivacut.app.survey.UserSurveyHelper;
import com.dordeno.vivacut.app.util.AppConfigHolder;
import com.dordeno.vivacut.device.DeviceCountry;
import com.dordeno.vivacut.hybrid.HybridPageLauncher;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.UrlProvider;
import com.dordeno.vivacut.router.app.H5Injector;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.todocode.TodoJsonHelper;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog;
import com.dordeno.jallarix.common.EnableConfig;
import com.dordeno.jallarix.common.UserBehaviorLog;
import com.elnerex.mobile.h5core.ui.H5Activity;
import com.elnerex.mobile.h5core.utils.StatusBarUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import xcrash.TombstoneManager;

/**
 * Implementation of IAppService.
 */
public class AppServiceImpl implements IAppService {
    /**
     * View.setTag(int, Object) needs an application resource id as its key, so an existing string
     * id is reused as a unique tag key.
     */
    private static final int VIEW_TAG_PADDING = R.string.app_name;

    /**
     * Created once per service instance and returned unchanged by getUrlProvider.
     */
    private UrlProvider urlProvder = new TutorialUrlProvider();

    @Override
    public void init(Context context) {

    }

    @Override
    public void startActivity(String targetRouterPath, Bundle bundle) {
        HybridPageLauncher.openPage(targetRouterPath, bundle);
    }

    @Override
    public boolean showVCMMedia(Activity activity, String itemKey, String itemUrl, String imgUrl, String extInfo) {
        // When no item key is given, all four values come from the deep-link config, replacing
        // whatever URL, image and extra arguments were passed in; the numeric id becomes the key.
        if (TextUtils.isEmpty(itemKey) && MediaSourceManager.deepLinkConfig != null) {
            itemKey = String.valueOf(MediaSourceManager.deepLinkConfig.vcmId);
            itemUrl = MediaSourceManager.deepLinkConfig.todocode;
            imgUrl = MediaSourceManager.deepLinkConfig.todocontent;
            extInfo = MediaSourceManager.deepLinkConfig.extra;
        }
        // The key is still empty after the fallback, for example when no deep-link config exists,
        // so nothing is launched.
        if (TextUtils.isEmpty(itemKey)) {
            return false;
        }
        // Gson returns null for null or empty JSON, and that case ends here with false.
        IntroduceModel model = new Gson().fromJson(extInfo, IntroduceModel.class);
        if (model == null) {
            return false;
        }
        // The converted image path is used only when the helper returns something non-empty;
        // otherwise the original imgUrl stays.
        String imgPath = TodoJsonHelper.replaceDownloadPopType(imgUrl, 1);
        if (!TextUtils.isEmpty(imgPath)) {
            imgUrl = imgPath;
        }
        ArrayList<IntroduceModel> list = new ArrayList<>();
        list.add(model);
        IntroduceActivity.start(activity, itemKey, itemUrl, imgUrl, list, true);
        return true;
    }

    @Override
    public List<String> getAllTombstones() {
        List<String> responses = new ArrayList<>();
        // Paths are collected in the order the tombstone manager returns its files.
        File[] files = TombstoneManager.getAllTombstones();
        for (File file : files) {
            responses.add(file.getAbsolutePath());
        }
        return responses;
    }

    @Override
    public void delAllTombstones() {
        File[] files = TombstoneManager.getAllTombstones();
        for (File file : files) {
            TombstoneManager.deleteTombstone(file);
        }
    }

    @Override
    public void doContactUs(Activity activity) {
        // The copy listener puts a fixed contact string on the clipboard and shows a toast; any
        // exception along the way is caught and ignored, so no toast appears.
        new ContactUsDialog.Builder(activity).setCopyListener(new ContactUsDialog.TelClickListener() {
            @Override
            public void onTelClick() {
                try {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("vivacut_contactus", "4000000000"));
                    ToastUtils.showBottomResToast(activity.getApplicationContext(), R.string.ve_editor_duplicate_sucess);
                } catch (Exception e) {
                }
            }
        }).build();
    }

    @Override
    public boolean hasAcceptAgreementIfNeed() {
        try {
            // A failure while reading the preference counts as accepted, so a broken read never
            // blocks the caller.
            return AppPrefsKt.hasAcceptAgreementIfNeed();
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public boolean hasAcceptPrivacyPro() {
        try {
            // As above, an exception while reading is treated as an accepted privacy policy.
            return AppPrefsKt.getAccPriPro();
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void launchH5(FragmentActivity activity, String url) {
        Bundle bundle = new Bundle();
        // The fragment reads the URL from its arguments under the "key_url" key.
        bundle.putString("key_url", url);
        H5DialogFragment dialogFragment = new H5DialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void saveGlobleProInfoToLocal(String info) {
        try {
            // Both lists are stored in the bracketed List.toString form. Example: stored "[a, b]"
            // and info "[b, c]" give [a, b] and [b, c]; removeAll leaves [a]; addAll gives [a, b,
            // c]; the saved value is "[a, b, c]". Existing entries that reappear move to the end
            // in the new order.
            info = info.replace("[", "").replace("]", "");
            String proInfo = AppPrefsKt.getProInfo().replace("[", "").replace("]", "");
            // The split pattern absorbs the spaces around each comma, which matches the ", "
            // separator that toString writes.
            List<String> oriDataList = new ArrayList<>(Arrays.asList(proInfo.split("\\s*,\\s*")));
            List<String> newDataList = new ArrayList<>(Arrays.asList(info.split("\\s*,\\s*")));
            oriDataList.removeAll(newDataList);
            oriDataList.addAll(newDataList);
            // An empty stored value splits into a single "" element; List.remove(Object) drops
            // only the first such element.
            oriDataList.remove("");
            // Writing happens last, so an exception at any earlier step, such as a null info,
            // leaves the stored value unchanged.
            AppPrefsKt.setProInfo(oriDataList.toString());
        }catch (Exception e){
        }
    }

    @Override
    public String getGlobleLocalProInfoTo() {
        return AppPrefsKt.getProInfo();
    }

    @Override
    public boolean isEnableEngLogAll() {
        return AppPrefsKt.isEnableEngLogAll();
    }

    @Override
    public boolean onTicTokMediaSrcReady(Map<String, Object> map) {
        MediaSourceManager.onTicTokMediaSrcReady(map);
        // Always reports true once the map has been handed to MediaSourceManager.
        return true;
    }

    @Override
    public boolean interceptedByProIntro(Activity activity, int backFlag, int from, String todoCode) {
        // No intro is launched when one has already been shown or the user is already pro. True
        // means the intro was launched by this call.
        if (AppConfigHolder.instance.isProIntroShowed() || IapRouter.isProFromService()) {
            return false;
        } else {
            IapRouter.launchProIntroduce(activity, backFlag, from, todoCode);
            return true;
        }
    }

    @Override
    public boolean isProIntroActHasShowed() {
        return AppConfigHolder.instance.isProIntroShowed();
    }

    @Override
    public int getAutoTriggerProIntroLaunchCount() {
        return AppConfigHolder.instance.getAutoTriggerProIntroLaunchCount();
    }

    @Override
    public void setAutoTriggerProIntroLaunchCount(int count) {
        AppConfigHolder.instance.setAutoTriggerProIntroLaunchCount(count);
    }

    /**
     * Lays the activity out under the status bar and pads the target view by the status bar height.
     *
     * @param activity   the activity whose window is adjusted
     * @param targetView the view to pad; the first child of the content view is used when null
     */
    @Override
    public void fitSystemUi(Activity activity, View targetView) {
        // A null activity makes the whole call a no-op.
        if (activity == null) return;
        //Clear the window background to avoid overdraw.
        activity.getWindow().setBackgroundDrawable(null);
        //Lay out behind the status bar and hide it.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        // The cutout and translucency settings and the padding below apply only when SystemUiUtils
        // reports that fitting is needed.
        if (SystemUiUtils.needFitSystemUi(activity)) {
            // API 28 and above extends content into the cutout; API 19 to 27 uses a translucent
            // status bar; older versions get neither.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //Let the content extend into the display cutout area.
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(layoutParams);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            View view = targetView;
            // Without an explicit target, the first child of the content frame is padded. No tag
            // check is done here, because setting the same top padding again changes nothing.
            if (view == null) {
                ViewGroup app = activity.getWindow().findViewById(android.R.id.content);
                view = app.getChildAt(0);
            } else {
                // The content root already carries the status bar padding
                ViewGroup app = activity.getWindow().findViewById(android.R.id.content);
                // For an explicit target, nothing is done when the content root's first child
                // already carries the padding tag.
                if (app.getChildAt(0).getTag(VIEW_TAG_PADDING) != null) return;
            }
            if (view != null) {
                // The top padding is replaced by the status bar height, not added to it; left,
                // right and bottom padding are kept.
                view.setPadding(view.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(activity), view.getPaddingRight(), view.getPaddingBottom());
                // The tag marks the view as padded, which later calls check on the content root's
                // first child.
                view.setTag(VIEW_TAG_PADDING, new Object());
            }
        }
    }

    @Override
    public void setProIntroActHasShowed() {
        AppConfigHolder.instance.markProIntroShowed();
    }

    @Override
    public boolean isGalleryProcess() {
        return ProcessUtils.isGalleryProcess();
    }

    @Override
    public void registeH5Injector(H5Injector injector) {
        HybridPageLauncher.registerPluginFactory(injector);
    }

    @Override
    public void clearH5Injector() {
        HybridPageLauncher.clearRegistrations();
    }

    @Override
    public void killAllActivity() {
        com.dordeno.vivacut.app.lifecycle.ActivityTracker.getInstance().finishAllActivities();
    }

    @Override
    public WeakReference<Activity> getCurActivityInstance() {
        return com.dordeno.vivacut.app.lifecycle.ActivityTracker.getInstance().getCurActivityInstance();
    }

    @Override
    public boolean isNewUser() {
        // On the first launch the user counts as new. Otherwise the user is new only if neither
        // the agreement nor the user protocol has been accepted. A failed agreement read returns
        // true and so counts as not new.
        if (AppRuntime.isFirstLaunch(1)) {
            return true;
        }
        return hasAcceptAgreementIfNeed() || AppPrefsKt.getAccUserPro() ? false : true;
    }

    @Override
    public void initDebugWebLog() {
        // The product id string is parsed to an int before it is passed to the initializer.
        UbWebBootstrap.initWithKey(AppHolder.getApplication(), AppVersion.getVersionName(), NumberUtils.parseInt(DeviceCountry.getInstance().getAppProductId()));
        UserBehaviorLog.setLoggerDebug(true);
        // The asynchronous start comes after initWithKey and after debug logging has been switched
        // on.
        UbWebBootstrap.initAsync(AppHolder.getApplication());
    }

    @Override
    public void unInitDebugWebLog() {
        UbWebBootstrap.release(AppHolder.getApplication());
    }

    @Override
    public String getContryCode() {
        return DeviceCountry.getInstance().getCountryCode();
    }

    @Override
    public String getMediaSourceName() {
        return MediaSourceSdk.getAttribution().getMediaSourceName();
    }

    @Override
    public void setPageListener(Activity activity) {
        // Only H5Activity instances get a listener; calls with any other activity do nothing.
        if (activity instanceof H5Activity) {
            ((H5Activity) activity).setPageListener(
                    (requestCode, resultCode, data) -> handleActivityResult(activity, requestCode, resultCode, data));
        }
    }

    static void handleActivityResult(Activity activity, final int requestCode, final int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 107 is handled. The model list is set from the result data before
        // handleReplace runs, and getReplacePrj is read afterwards to open the editor with that
        // project.
        if (requestCode == 107) {
            IEditorService cacheService = ComponentManager.getComponent(IEditorService.class);
            if (cacheService != null) {
                cacheService.setModelList(data);
                cacheService.handleReplace();
                String projectUrl = cacheService.getReplacePrj();
                EditorNavigator.openVideoEditorWithProject(activity, "todoContent", projectUrl);
            }
        }
    }

    @Override
    public boolean shouldShowUserSurvey(int closeCount) {
        return UserSurveyHelper.shouldShowUserSurvey(closeCount);
    }

    @Override
    public boolean showUserSurveyDialog(Activity activity, int closeTimes) {
        // The dialog is attempted only when the survey check passes; otherwise false is returned
        // without showing anything.
        return UserSurveyHelper.shouldShowUserSurvey(closeTimes) ? UserSurveyHelper.showUserSurveyDialog(activity, closeTimes) : false;
    }

    @Override
    public Observable<Boolean> showPrivacyDialog() {
        // With no tracked activity, or one that is gone or destroyed, true is emitted at once and
        // no dialog is shown.
        WeakReference<Activity> actRef = ActivityTracker.getInstance().getCurActivityInstance();
        if (actRef == null) {
            return Observable.just(true);
        }
        Activity activity = actRef.get();
        if (activity == null || activity.isDestroyed()) {
            return Observable.just(true);
        }
        // Observable.create defers the work, so each subscription shows its own dialog on the
        // captured activity.
        return Observable.create(emitter -> subscribePrivacyDialog(activity, emitter));
    }

    /**
     * Shows the privacy dialog and emits the user's choice.
     */
    void subscribePrivacyDialog(Activity activity, ObservableEmitter<Boolean> emitter) throws Exception {
        showPrivacyDialog(activity, emitter);
    }

    /**
     * Show user privacy statement.
     */
    private void showPrivacyDialog(Activity activity, ObservableEmitter<Boolean> emitter) {
        // The privacy phrase is inserted into the content and also used as the first span regex,
        // so that part of the text is colored and opens the policy page when tapped.
        Resources resources = activity.getResources();
        String privatyString = resources.getString(R.string.splash_dialog_user_privacy_str);
        new AgreementDialog.Builder(activity)
                .setStyle(R.style.privacy_dialog)
                .setPositiveEnabled(true)
                .setNegativeText(resources.getString(R.string.dialog_privacy_no_need_now))
                .setContent(resources.getString(R.string.splash_dialog_privacy_third_content, privatyString))
                .setFirstSpanRegex(resources.getString(R.string.splash_dialog_user_privacy_str))
                .setFirstSpanColor(resources.getColor(R.color.main_color))
                .setFirstSpanClick(AppServiceImpl::openPrivacyPolicyPage)
                .setPositiveText(resources.getString(R.string.splash_dialog_privacy_agree_go_on))
                .setPositiveListener(dlg -> onPrivacyAgreed(emitter, dlg))
                .setNegativeListener(dlg -> onPrivacyDisagreed(emitter, dlg))
                .build()
                .show();
    }

    static Object openPrivacyPolicyPage() {
        // The device-id prefix is added to a fixed page path before the page is opened.
        String urlWithDeviceInfo = DeviceKeyHelper.prefixWithDeviceId("/h5template/986efb55-7eb1-460b-af03-3a471c53e044-language=en/dist/index.html");
        AppServiceHelper.openPage(urlWithDeviceInfo);
        return null;
    }

    static void onPrivacyAgreed(ObservableEmitter<Boolean> emitter, Dialog dlg) {
        // The dialog is dismissed and the result is reported before the value reaches the
        // subscriber, so the result has already been reported when the subscriber runs.
        dlg.dismiss();
        AppServiceHelper.notifyPrivacyResultChanged(true);
        emitter.onNext(true);
    }

    static void onPrivacyDisagreed(ObservableEmitter<Boolean> emitter, Dialog dlg) {
        dlg.dismiss();
        AppServiceHelper.notifyPrivacyResultChanged(false);
        emitter.onNext(false);
    }

    /**
     * Invoked when the user has made a privacy choice.
     *
     * @param agreed true for agree, false for disagree
     */
    @Override
    public void notifyPrivacyResultChanged(boolean agreed) {
        // Device registration runs for both answers; the persisted flag, behavior logging, privacy
        // collection and AppsFlyer setup run only when the user agrees.
        DeviceHelper.deviceRegister(agreed);
        if (agreed) {
            AppPrefsKt.setAccPriPro(true);
            // allow report event here
            EnableConfig ubConfig = new EnableConfig(true);
            UserBehaviorLog.setEnableConfig(ubConfig);
            UserBehaviorLog.setAllowCollectPrivacy(true);
            MediaSourceSdk.setAllowCollectPrivacy(true);
            DeviceHelper.allowCollectPrivacy();
            AppsflyerHelper.initAppsflyer(AppHolder.getApplication());
            LaunchTimer.recordStep("AppsflyerProxyinitAppFlyerSdk");
        }
    }

    @Override
    public UrlProvider getUrlProvider() {
        return urlProvder;
    }

    @Override
    public void setProjectType(String projectType) {
        // Any recorded type is cleared before the new one is logged.
        clearProjectType();
        ProjectRecord.ProjectType.log(projectType);
    }

    @Override
    public String getProjectType() {
        String extentType = ProjectRecord.ProjectType.value();
        // A missing record is returned as an empty string, never null.
        return extentType == null ? "" : extentType;
    }

    @Override
    public void clearProjectType() {
        ProjectRecord.ProjectType.clear();
    }

    @Override
    public void getAppBanner(String spaceCode, String lang, int type, String todoCode, Observer<BannerConfig> result, boolean isFilterByPermission) {
        BannerManager.getInstance().getAppBanner(DeviceCountry.getInstance().getCountryCode(),
                LocaleUtils.getDefaultLocale(), 1, todoCode, result, isFilterByPermission);
    }

    @Override
    public long getHomeFirstLuanchTime() {
        return AppConfigHolder.instance.getHomeFirstLuanchTime();
    }
}
