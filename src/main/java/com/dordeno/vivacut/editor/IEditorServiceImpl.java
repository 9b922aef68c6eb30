/*
 * Implements the router's editor service, mostly by forwarding each call to an editor-module
 * helper, preference store or the SDK. Per-instance state is set by installSharePrjZip from an
 * imported .vvc package and cleared by releaseProject. That state is the parsed share info and a
 * scene-code-to-flags map. createSharePrjZip, getVvcId, getEditorSpec and canOperate read it, and
 * modifyEditorSpec writes to the map. A static flag orders the splash-to-editor timing calls, and
 * onDataLoaded caches the organic status once for organicStatusCheck to reapply later.
 * migrateDbAndDir moves the old storage tree and rewrites stored project paths, reporting the
 * outcome as an analytics event.
 */
package com.dordeno.vivacut.editor;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import io.reactivex.Observable;
import com.dordeno.mobile.component.template.InstallCallback;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.media.FileCopier;
import com.dordeno.sns.base.share.ShareCallback;
import com.dordeno.vivacut.editor.draft.DraftUtils;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.editlesson.EditLessonFragment;
import com.dordeno.vivacut.editor.engine.ClipTrimImporter;
import com.dordeno.vivacut.editor.engine.DemoProjectHelper;
import com.dordeno.vivacut.editor.engine.ProjectService;
import com.dordeno.vivacut.editor.stage2.EditorTag;
import com.dordeno.vivacut.editor.export.VideoExportFragment;
import com.dordeno.vivacut.editor.kvstore.MmkvStore;
import com.dordeno.vivacut.editor.music.util.MusicStats;
import com.dordeno.vivacut.editor.onlinegallery.GreenScreenFragment;
import com.dordeno.vivacut.editor.project.StoryboardClipEditor;
import com.dordeno.vivacut.editor.projecttemplate.TemplateUpdateChecker;
import com.dordeno.vivacut.editor.projecttemplate.center.ProjectTemplateFragment;
import com.dordeno.vivacut.editor.promo.ProUpsellHelper;
import com.dordeno.vivacut.editor.share.FreeUseShareDialog;
import com.dordeno.vivacut.editor.share.ShareConfig;
import com.dordeno.vivacut.editor.promotion.PromotionManager;
import com.dordeno.vivacut.editor.promotion.editor.PromotionTodoManager;
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.upgrade.UpgradeBroadcastReceiver;
import com.dordeno.vivacut.editor.upgrade.UpgradeHelper;
import com.dordeno.vivacut.editor.util.ActivityCrashDetector;
import com.dordeno.vivacut.editor.util.ClipDataImporter;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.EffectLimitState;
import com.dordeno.vivacut.editor.util.ErrorProjectManager;
import com.dordeno.vivacut.editor.util.LaunchPreferences;
import com.dordeno.vivacut.editor.watermak.WaterMarkView;
import com.dordeno.vivacut.editor.widget.rate.RateUtils;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.HomeStats;
import com.dordeno.vivacut.router.app.mediasrc.MediaSrcHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.event.RouterBase;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.model.ProjectVvcExtends;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.facade.ProjectHelper;
import com.dordeno.jallarix.sdk.fullexport.BitFlags;
import com.dordeno.jallarix.sdk.fullexport.FullExportConfig;
import com.dordeno.jallarix.sdk.fullexport.ProjectShareHelper;
import com.dordeno.jallarix.sdk.fullexport.SharePrjInfo;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.AppUtils;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.jallarix.sdk.utils.project.StoryboardResult;
import com.dordeno.jallarix.sdk.utils.commom.SystemInfo;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jallarix.engine.QEngine;
import jallarix.utils.QRect;

public class IEditorServiceImpl implements IEditorService {
    /**
     * Share metadata of the last package parsed by installSharePrjZip. It is null until a package
     * yields info, and null again after releaseProject. Its create id is reused by
     * createSharePrjZip and returned by getVvcId.
     */
    private SharePrjInfo sharePrjInfo;
    /**
     * Maps scene code to an int of flags, and canOperate consults it to forbid operations. It is
     * copied from an imported package or created lazily by modifyEditorSpec. While it is null,
     * every scene is unrestricted.
     */
    private ArrayMap<String, Integer> editorSpecs;

    @Override
    public void init(Context applicationContext) {

    }

    @Override
    public boolean isAssetsReady() {
        // Reports readiness from AssetCopyThread's shared flag. It becomes true once that thread
        // has finished copying.
        return AssetCopyThread.copyDone.get();
    }

    /**
     * The flag is static, so every instance shares it. It records that the splash-to-editor cost
     * has been reported, so the cost is sent at most once per splash start.
     */
    private static boolean isDone = false;

    @Override
    public void recordEditorEnter(int routerType) {
        // Type 0 resets the flag and marks the splash start. Type 1 marks the editor start and
        // type 2 reports the cost, but only while the flag is unset. Example: the sequence 0, 1,
        // 2, 2, 1 reports the cost once, and the last 1 is ignored until the next 0. Any other
        // value does nothing.
        if (routerType == 0) {
            isDone = false;
            EditorTracker.markSplashStart();
        } else if (routerType == 1) {
            if (!isDone) {
                EditorTracker.markEditorStart();
            }
        } else if (routerType == 2) {
            if (!isDone) {
                EditorTracker.trackSplashToEditorCost();
                isDone = true;
            }
        }
    }

    @Override
    public void onDataLoaded(boolean isNonOrganic) {
        // The flag stays true only when the caller says non-organic and the isDomeFlavor check is
        // false. Example: isNonOrganic true on that flavor gives false.
        boolean nonOrganic = true;
        if (DeviceHelper.isDomeFlavor() || !isNonOrganic) {
            nonOrganic = false;
        }
        SharedPrefs sharedPrefs = EditorTipPrefs.Companion.getPrefs();
        boolean hasCachedOrganic = sharedPrefs.getBoolean("has_cached_organic", false);
        // Only the first call ever records the status, because has_cached_organic is set before
        // anything else. Later calls change nothing, so the stored flag reflects the first load.
        if (!hasCachedOrganic) {
            sharedPrefs.setBoolean("has_cached_organic", true);
            sharedPrefs.setBoolean("pref_nonorganic_flag", nonOrganic);
            // This branch is checked independently of nonOrganic, and it also marks the media
            // source as ready.
            if (AppsflyerHelper.isNoneOrganicTictok()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("action", "showvip_effectlayerlimit3");
                hashMap.put("type", "tictok");
                UserBehaviourHelper.onKVEvent("Dev_Event_AppsFlyer_NonOrganic", hashMap);
                HomeStats.setSrcMediaReady(true);
                // Lowers the process-wide effect-layer limit to 3 for this session. On later
                // launches organicStatusCheck reapplies the limit from the stored flag only.
                EffectLimitState.effectLimit = 3;
            } else {
                if (nonOrganic) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("action", "effectlayerlimit3");
                    hashMap.put("type", "fb_uac");
                    UserBehaviourHelper.onKVEvent("Dev_Event_NonOrganic", hashMap);
                    EffectLimitState.effectLimit = 3;
                }
            }
        }
    }

    @Override
    public void handleExitToast(boolean show) {
        // true shows a bottom toast with the press-back-again hint. false hides whatever toast is
        // showing.
        if (show) {
            ToastUtils.showBottomResToast(AppHolder.getApplication(), R.string.ve_press_back_key_again_to_exit);
        } else {
            ToastUtils.hide();
        }
    }

    @Override
    public void onMediaSrcReady(String srcData) {
        PromotionManager.onMediaSrcReady(srcData);
    }

    @Override
    public void onMediaVCMReady() {
        PromotionManager.onMediaVCMReady();
    }

    @Override
    public boolean getIsNoneOrganicUser() {
        return MediaSrcHelper.isAudienceBuyUser();
    }

    @Override
    public void startScanProject() {
        ProjectService.startScan(AppHolder.getApplication());
    }

    @Override
    public boolean showPromotion(Activity activity) {
        return PromotionManager.showPromotion(activity);
    }

    @Override
    public void checkUpdate(Activity activity) {
        // The receiver is registered and given the activity before the app info is fetched, so a
        // result can reach that activity. unRegisterUpdate undoes the registration.
        UpgradeBroadcastReceiver.getInstance().register();
        UpgradeBroadcastReceiver.getInstance().setActivity(activity);
        UpgradeHelper.fetchAppInfo();
    }

    @Override
    public void unRegisterUpdate() {
        UpgradeBroadcastReceiver.getInstance().unregister();
    }

    @Override
    public void prepareDemoPrj() {
        // The demo project is loaded only on the first launch. The first-launch flag is set as
        // soon as the load is subscribed, without waiting for it to finish. The subscription keeps
        // no emitted value.
        if (LaunchPreferences.isFirstLaunch()) {
            DemoProjectHelper.loadDemoProject(AppHolder.getApplication())
                    .observeOn(Schedulers.io())
                    .subscribe();
            LaunchPreferences.setFirstLaunchDone();
        }
    }

    @Override
    public void loadDraftFromDB() {
        ProjectManager.getInstance().setup(AppHolder.getApplication(), false);
    }

    @Override
    public void galleryEnterBehavior() {
        EditorTracker.trackGalleryEnterCreate("Home");
    }

    @Override
    public void removeGifFileCallBack() {
        ClipTrimImporter.getInstance().clearCallback();
    }

    @Override
    public boolean needShowWaterMark() {
        return WaterMarkView.isWatermarkFeatureOn();
    }

    @Override
    public Fragment showEditLessonFragment() {
        return new EditLessonFragment();
    }

    @Override
    public Fragment getProjectTemplateCenterFragment(int entrance) {
        return ProjectTemplateFragment.Companion.newInstance(entrance);
    }

    @Override
    public Fragment getGalleryGreenScreenFragment(String title, String from) {
        return GreenScreenFragment.newInstance(title, from);
    }

    /**
     * Meant for launches after onDataLoaded has cached the status. Nothing happens until the cache
     * exists. When the stored flag is true, it logs the event and lowers the effect-layer limit to
     * 3.
     */
    public static void organicStatusCheck() {
        SharedPrefs sharedPrefs = EditorTipPrefs.Companion.getPrefs();
        boolean hasCachedOrganic = sharedPrefs.getBoolean("has_cached_organic", false);
        if (hasCachedOrganic) {
            boolean nonOrganic = sharedPrefs.getBoolean("pref_nonorganic_flag", false);
            if (nonOrganic) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("action", "effectlayerlimit3");
                UserBehaviourHelper.onKVEvent("Dev_Event_NonOrganic", hashMap);
                EffectLimitState.effectLimit = 3;
            }
        }
    }

    @Override
    public void setsInternalEditState(boolean isIn) {
        // Writes a static field on FullExportConfig, so the state is global rather than per
        // instance.
        FullExportConfig.internalEditState = isIn;
    }

    @Override
    public String getProjectDemosPath() {
        return FullExportConfig.demosPaths.getDemosDir();
    }

    @Override
    public boolean showWaterMarkDialog(Context context, IapRouter.PayCallback callback) {
        return ProUpsellHelper.instance.showWaterMarkDialog(context, callback);
    }

    @Override
    public String getCpuInfo() {
        // Returns the value stored under the "Processor" key of the SDK's CPU info map.
        return SystemInfo.getCpuInfoMap().get("Processor");
    }

    @Override
    public void checkReportCrash(AppCompatActivity activity) {
        ActivityCrashDetector.checkReportCrash(activity);
    }

    @Override
    public String getVideoExportPath() {
        // On API 29 and above the stored preference is ignored and the storage manager's default
        // is returned. Below that, the stored path wins unless it is empty. Example: a stored ""
        // falls back to the default.
        if (Build.VERSION.SDK_INT >= 29) {
            return StorageInfoManager.getInstance().getDefaultExportPath();
        }
        String exportPath = EditorTipPrefs.Companion.getPrefs().getString("pref_video_export_path", "");
        if (TextUtils.isEmpty(exportPath)) {
            exportPath = StorageInfoManager.getInstance().getDefaultExportPath();
        }
        return exportPath;
    }

    @Override
    public void setVideoExportPath(String exportPath) {
        // The path is saved for getVideoExportPath and also pushed to SdkPaths. On API 29+
        // getVideoExportPath will not return it.
        EditorTipPrefs.Companion.getPrefs().setString("pref_video_export_path", exportPath);
        SdkPaths.setVideoExportPath(exportPath);
    }

    @Override
    public void launchMarket(Activity activity, String marketUrl) {
        RateUtils.launchMarket(activity, marketUrl);
    }

    @Override
    public void launchHWMarket(Activity activity) {
        RateUtils.launchHWMarket(activity);
    }

    @Override
    public void doFeedBackByEmail(Activity activity) {
        RateUtils.sendFeedbackEmail(activity, null);
    }

    @Override
    public void shareLinkToFriends(Activity activity) {
        // Returns early when no live activity exists, because the dialog's title strings are read
        // from the activity's resources.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The share resources and link are chosen by device country code. The callback methods are
        // empty, so share outcomes trigger nothing here.
        FreeUseShareDialog mFreeUseShareDialog = new FreeUseShareDialog(activity == null ? AppHolder.getApplication() : activity,
                ShareConfig.companion.getShareResIds(DeviceHelper.getCountryCode()),
                ShareConfig.companion.getShareLink(DeviceHelper.getCountryCode()), new ShareCallback() {
            @Override
            public void onShareStart(int type) {
            }

            @Override
            public void onShareComplete(int type) {
            }

            @Override
            public void onShareCancel(int type) {
            }

            @Override
            public void onShareError(int type, int code, String msg) {
            }
        });
        mFreeUseShareDialog.setShareTitle(activity.getResources().getString(R.string.ve_share_cut));
        mFreeUseShareDialog.setShareSubtitle(activity.getResources().getString(R.string.ve_share_to_friends));
        mFreeUseShareDialog.showDialog();
    }

    @Override
    public String getEditLessonUrl() {
        return EditLessonFragment.getEditLessonUrl();
    }

    @Override
    public boolean isExportFraInBackground() {
        // Reads a static flag kept by VideoExportFragment.
        return VideoExportFragment.activityPaused;
    }

    /**
     * Anything not ending in .vvc returns false and leaves all state untouched. Otherwise the
     * package is unzipped and parsed and true is returned, even if the project loads later or not
     * at all.
     */
    @Override
    public boolean installSharePrjZip(final Activity activity, final String zipPath, final boolean route, final String toast, final boolean isDemo) throws IOException {
        if (!zipPath.endsWith(".vvc"))
            return false;
        String unZipDir = ProjectShareHelper.instance.unzip(zipPath);

        final List<String> files = ProjectShareHelper.instance.listFiles(unZipDir);
        SharePrjInfo sharePrjInfo = ProjectShareHelper.instance.parseShareInfo(files);
        // When parsing yields no info, the fields from the previous package are kept. The specs go
        // into a new ArrayMap, so modifyEditorSpec edits this copy rather than the parsed info's
        // map.
        if (null != sharePrjInfo) {
            this.sharePrjInfo = sharePrjInfo;
            editorSpecs = new ArrayMap<>(sharePrjInfo.editorSpecs);
        }
        // Version 2+ packages install their bundled templates first. Both onSuccess and onFailed
        // copy the project files and load the project, so a failed template install still opens
        // it. Here route is passed as false, so the editor is opened directly.
        if (null != sharePrjInfo && sharePrjInfo.version >= 2) {
            final FullExportConfig.PathInfo pathInfo = ProjectShareHelper.instance.parsePathInfo(files);
            TemplateApi.installFromDir(unZipDir, new InstallCallback() {
                @Override
                public void onSuccess() {
                    ProjectShareHelper.instance.copyToProject(pathInfo.getPrjPath(), files);
                    loadVVCPrj(activity, false, pathInfo, isDemo);
                }

                @Override
                public void onFailed(int code) {
                    ProjectShareHelper.instance.copyToProject(pathInfo.getPrjPath(), files);
                    loadVVCPrj(activity, false, pathInfo, isDemo);
                }
            });
        } else {//兼容v2之前老格式分享包
            // Older packages keep the project in a nested directory, so paths are parsed from the
            // located project dir. The toast string is posted on EventBus before loading, and the
            // caller's route is honored.
            String targetDir = FullExportConfig.demosPaths.findProjectDir(unZipDir);
            final List<String> unZipFiles = ProjectShareHelper.instance.listFiles(targetDir);
            final FullExportConfig.PathInfo info = ProjectShareHelper.instance.parsePathInfo(unZipFiles);
            EventBus.getDefault().post(toast);
            loadVVCPrj(activity, route, info, isDemo);
        }
        return true;
    }

    public void loadVVCPrj(Activity activity, boolean route, FullExportConfig.PathInfo info, boolean isDemo) {
        // If the project needs an upgrade and the upgrade dialog was shown, loading stops there.
        if (EffectUtils.needUpgrade(info.getPrjPath()) && UpgradeHelper.showUpgradeDialogIfAvailable(activity)) {
            return;
        }
        // Loads the project item on the io scheduler, waits 50 ms, then delivers the result on the
        // main thread, where the UI calls below must run.
        DemoProjectHelper
                .loadProjectItem(AppHolder.getApplication(), info.getPrjPath(), info.getCoverPath(), isDemo)
                .subscribeOn(Schedulers.io())
                .delay(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StoryboardResult>() {
                    @Override
                    public void accept(StoryboardResult result) throws Exception {
                        if (PromotionTodoManager.Companion.getInstance().isEditModeTodo()) {
                            if (result == null) {
                                return;
                            }
                            StoryboardClipEditor.Companion.getInstance().setProjectId(info.getPrjPath());
                            StoryboardClipEditor.Companion.getInstance().setProjectResult(result);
                            ArrayList<VideoSpec> modelList = StoryboardClipEditor.Companion.getInstance().buildVideoSpecs();
                            AppServiceHelper.setPageListener(activity);
                            GalleryLauncher.startGalleryWithSpecs(activity, null, 107, modelList, "replace");
                        } else {
                            // projectPath stays "" when the result is null. With route true, an
                            // EditorTag carrying it is posted for a listener to open. With route
                            // false, the editor opens with the package's own project path.
                            String projectPath = "";
                            if (result != null) {
                                projectPath = result.projectPath;
                            }
                            if (route) {
                                EventBus.getDefault().post(new EditorTag(projectPath));
                            } else {
                                EditorNavigator.openVideoEditorWithProject(activity, "", info.getPrjPath());
                            }
                        }
                        // RouterBase is posted after both branches and on error, so listeners hear
                        // of every outcome except a null result in the edit-mode branch.
                        EventBus.getDefault().post(new RouterBase());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EventBus.getDefault().post(new RouterBase());
                    }
                });
    }

    @Override
    public String createSharePrjZip(String prjPath, ProjectVvcExtends vvcExtends) {
        int versionCode = AppUtils.getVersionCode(AppHolder.getApplication().getApplicationContext());
        String androidId = com.dordeno.mobile.platform.device.info.DeviceUtil.getAndroidId();
        String createId = "";
        // Reusing the imported package's create id keeps a re-shared project tied to its first
        // export. A new id is generated only when there is none. duid is generated fresh on every
        // call.
        if (null != sharePrjInfo && !TextUtils.isEmpty(sharePrjInfo.mVvcCreateId)) {
            createId = sharePrjInfo.mVvcCreateId;
        } else {//new create,is not from other shared zip
            createId = ProjectShareHelper.instance.generateId(androidId);
        }
        String duid = ProjectShareHelper.instance.generateId(androidId);
        // Duration and scene count stay 0 when no extension data is given.
        int mDuration = 0, mMaxScenes = 0;
        if (null != vvcExtends) {
            mDuration = vvcExtends.getmDuration();
            mMaxScenes = vvcExtends.getmMaxScenes();
        }
        // An empty map is passed when no specs exist, so the export never gets null.
        return ProjectShareHelper.instance.exportPrjToVvc(prjPath, versionCode, null == editorSpecs ? new ArrayMap<String, Integer>() : editorSpecs, createId, duid, mDuration, mMaxScenes);
    }

    @Override
    public void setEditorPromotionTodoInfo(int todoCode, String todoTips) {
        PromotionTodoManager.Companion.getInstance().setTodoCode(todoCode);
        PromotionTodoManager.Companion.getInstance().setTodoContent(todoTips);
    }

    @Override
    public void clearEditorPromotionTodoInfo() {
        PromotionTodoManager.Companion.getInstance().clear();
    }

    @Override
    public String getReplacePrj() {
        return StoryboardClipEditor.Companion.getInstance().getProjectId();
    }

    @Override
    public int getEditorPromotionTodoCode() {
        return PromotionTodoManager.Companion.getInstance().getTodoCode();
    }

    @Override
    public void setModelList(Intent data) {
        // The media list is read from the result intent under this key and stored for
        // handleReplace to apply.
        ArrayList<MediaMissionModel> modelList = data.getParcelableArrayListExtra("intent_result_key_media_list");
        StoryboardClipEditor.Companion.getInstance().setMissionModels(modelList);
    }

    @Override
    public void handleReplace() {
        StoryboardClipEditor.Companion.getInstance().applyModelChanges();
    }

    @Override
    public String getEditorPromotionTodoContent() {
        return PromotionTodoManager.Companion.getInstance().getTodoContent();
    }

    @Override
    public void modifyEditorSpec(String sceneCode, int specs) {
        // A null or empty scene code is ignored. The map is created on first use, and a repeated
        // code overwrites its earlier flags.
        if (TextUtils.isEmpty(sceneCode)) {
            return;
        }
        if (null == editorSpecs) {
            editorSpecs = new ArrayMap<>();
        }
        editorSpecs.put(sceneCode, specs);
    }

    @Override
    public int getEditorSpec(String sceneCode) {
        // -1 means no spec: an empty code, no map, or no entry for the code.
        if (TextUtils.isEmpty(sceneCode) || null == editorSpecs || null == editorSpecs.get(sceneCode)) {
            return -1;
        }
        return editorSpecs.get(sceneCode);
    }

    @Override
    public boolean canOperate(String sceneCode, int operate) {
        // Operations are allowed by default when no spec exists. Otherwise the result is the
        // negation of BitFlags.hasFlag for the stored flags and the requested operation.
        if (TextUtils.isEmpty(sceneCode) || null == editorSpecs || null == editorSpecs.get(sceneCode)) {
            return true;
        }
        return !BitFlags.hasFlag(editorSpecs.get(sceneCode), operate);
    }

    @Override
    public String getVvcId() {
        // Returns the same create id that createSharePrjZip reuses, or "" when no imported package
        // supplied one.
        if (null != sharePrjInfo && !TextUtils.isEmpty(sharePrjInfo.mVvcCreateId)) {
            return sharePrjInfo.mVvcCreateId;
        }
        return "";
    }

    @Override
    public void releaseProject() {
        // Clearing both fields makes the next createSharePrjZip generate a new create id and lets
        // canOperate allow everything.
        sharePrjInfo = null;
        editorSpecs = null;
    }

    @Override
    public boolean needBackUpDb() {
        // The flag is written by setNeedBackUpDb and defaults to false.
        return EditorPreferences.getInstance().getBoolean("qrcode_db_changed", false);
    }

    @Override
    public void setNeedBackUpDb(boolean needBackUpDb) {
        EditorPreferences.getInstance().setBoolean("qrcode_db_changed", needBackUpDb);
    }

    @Override
    public void beginBackUpDb() {
        QRcodeDbManager.getInstance().backupToSdcard();
    }

    @Override
    public void importBackUpDb() {
        QRcodeDbManager.getInstance().restoreFromBackup();
    }

    @Override
    @Deprecated
    public VideoSpec getCenterCropVideoSpec(String sourcePath, VideoSpec trimSpec) {
        // Returns null for an empty path, a missing or empty trim spec, or, below, when no engine
        // exists.
        if (TextUtils.isEmpty(sourcePath) || trimSpec == null || trimSpec.isEmpty()) {
            return null;
        }
        QEngine engine = EditorManager.getInstance().getEngine();
        if (engine == null) {
            return null;
        }
        // Asks the engine for a center-crop rect of the source at the trim spec's width and
        // height. The rect's edges become the new spec's coordinates, and the trim length is
        // carried over.
        QRect inputSpec = ClipRangeUtils.getCenterCropRect(engine, sourcePath, trimSpec.width(), trimSpec.height());
        return new VideoSpec(inputSpec.left, inputSpec.top, inputSpec.right, inputSpec.bottom, trimSpec.length);
    }

    @Override
    public String getCurrentProjectPath() {
        DataItemProject project = ProjectManager.getInstance().getCurrentProjectDataItem();
        // Returns "" rather than null when no project is current.
        if (project == null) {
            return "";
        }
        return project.strPrjURL;
    }

    @Override
    public List<DraftModel> getDraftList() {
        List<ProjectItem> projectItems = ProjectManager.getInstance().getProjectList();
        // With no projects the result is null, not an empty list. Otherwise unavailable items are
        // filtered out before conversion.
        if (projectItems == null || projectItems.isEmpty()) {
            return null;
        }
        projectItems = DraftUtils.filterAvailable(projectItems);
        return DraftUtils.toDraftModels(projectItems);
    }

    @Override
    public String createReportFile(String path) {
        try {
            // Only an existing .prj file gets a report file. Any other path is returned unchanged,
            // and any exception yields null.
            if (FileUtils.isFileExisted(path) && path.endsWith(".prj")) {
                return ErrorProjectManager.createReportFile(path);
            } else {
                return path;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Observable<Boolean> hasNewProject() {
        // Passes -1 to the update checker and returns its stream of has-new flags.
        return TemplateUpdateChecker.companion.getInstance().observeHasNew(-1);
    }

    @Override
    public boolean getAutoTriggerProIntroGalleryIntercepterHasShown() {
        return MmkvStore.getBoolean(
                "AutoTriggerProIntroGalleryIntercepterHasShown", false);
    }

    @Override
    public void setAutoTriggerProIntroGalleryIntercepterHasShown(
            boolean autoTriggerProIntroGalleryIntercepterHasShown) {
        MmkvStore.putBoolean(
                "AutoTriggerProIntroGalleryIntercepterHasShown",
                autoTriggerProIntroGalleryIntercepterHasShown);
    }

    @Override
    public void resetScanPrjFlag() {
        // Writes false under the scanned-flag key in the key-value store.
        MmkvStore.putBoolean("mmkv_key_prj_scaned_flag", false);
    }

    @Override
    public boolean migrateDbAndDir() {
        HashMap<String, String> map = new HashMap<>();
        // Every call reports one analytics event with sizes, elapsed time and result, whether or
        // not a copy happens.
        long startTime = System.currentTimeMillis();
        String rootDir = StorageInfoManager.getInstance().getOldStorageRoot();
        long totalFileSize = 0;
        long freeSize = 0;
        // If measuring fails, the sizes stay 0, which skips the copy and still returns true.
        try {
            totalFileSize = FileUtils.getFileSize(new File(rootDir));
            freeSize = Environment.getExternalStorageDirectory().getFreeSpace();
        } catch (Exception ignored) {
        }
        map.put("file_size", String.valueOf(totalFileSize));
        map.put("free_size", String.valueOf(freeSize));
        boolean res = true;
        // The copy runs only when there is data to move and the free space exceeds its size.
        if (totalFileSize != 0 && freeSize > totalFileSize) {
            try {
                // The target is the root directory name prefixed with a separator, passed to both
                // copy calls.
                String tagRootDir = File.separator + StorageInfoManager.getInstance().getRootDirName();
                boolean hasMigrateFile = FileCopier.INSTANCE.copyToExternalFiles(AppHolder.getApplication().getApplicationContext(), rootDir, tagRootDir);
                // The fonts path is joined without a separator, so rootDir must end with one for
                // it to point inside the old root.
                String fontPath = rootDir + "fonts";
                FileCopier.INSTANCE.copyToDownloads(fontPath, tagRootDir);

                // Paths are rewritten only when copyToExternalFiles reports that files were
                // migrated. Otherwise only the migrate_file entry is recorded.
                if (hasMigrateFile) {
                    MusicStats.migrate(map);
                    // 获取本地的所有草稿
                    List<DataItemProject> projectItems = ProjectHelper.getAllProjects();
                    // Each stored project has every occurrence of the old storage root replaced by
                    // the new root in its thumbnail and URL, then is saved back.
                    for (DataItemProject project : projectItems) {
                        DataItemProject newProject = project;
                        newProject.strPrjThumbnail = newProject.strPrjThumbnail.replace(StorageInfoManager.getInstance().getOldStorageRoot(), StorageInfoManager.getInstance().getNewStorageRoot());
                        newProject.strPrjURL = newProject.strPrjURL.replace(StorageInfoManager.getInstance().getOldStorageRoot(), StorageInfoManager.getInstance().getNewStorageRoot());
                        // 更新Db Project
                        ProjectHelper.saveProject(newProject);
                    }
                    map.put("prj_size", String.valueOf(projectItems.size()));
                    // Template data is moved from the old root to the new root after the projects
                    // are rewritten.
                    TemplateApi.migrate(rootDir, StorageInfoManager.getInstance().getNewStorageRoot());
                }
                map.put("migrate_file", hasMigrateFile ? "true" : "false");
            } catch (Exception e) {
                // Any exception records its message and sets the result to false. Files already
                // copied are left where they are.
                map.put("exception", e.getMessage());
                res = false;
            }
        }
        // Elapsed milliseconds and the result are added on every path, including when the copy was
        // skipped.
        map.put("cost", String.valueOf(System.currentTimeMillis() - startTime));
        map.put("result", res ? "true" : "false");
        UserBehaviourHelper.onKVEvent("Dev_Api30_Migrate", map);
        return res;
    }

    @Override
    public Single<List<MediaMissionModel>> getMediaMissionModels(ClipData clipData) {
        // Parses the clip data into media models, delivered as a Single.
        return ClipDataImporter.INSTANCE.parseMediaMissions(clipData);
    }

    @Override
    public String getEngineVersion() {
        return "327691";
    }
}
