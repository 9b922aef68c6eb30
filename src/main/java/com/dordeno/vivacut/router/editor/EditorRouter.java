/*
 * Static facade over the editor component: each call fetches IEditorService from ComponentManager
 * anew and forwards to it, so nothing is cached here. When the service is absent, void methods do
 * nothing and getters return fixed fallbacks that differ by method: false, "", null, or an
 * empty-list Single, so callers must be ready for both null and empty strings. A few wrappers also
 * catch NullPointerException around the call. shouldAutoTriggerProIntro is the one method that
 * combines the service's state with app config and device flavor rather than just forwarding.
 */
package com.dordeno.vivacut.router.editor;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import io.reactivex.Single;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.model.ProjectVvcExtends;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditorRouter {


    /**
     * Reports false when the editor component is absent, so callers treat a missing editor as
     * assets not ready.
     */
    public static boolean isAssetsReady() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return false;
        return editorService.isAssetsReady();
    }

    public static void recordEditorEnter(int enterSource) {
        // Only NullPointerException is swallowed here; any other runtime exception from the
        // service still reaches the caller.
        try {
            IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
            if (editorService == null) return;
            editorService.recordEditorEnter(enterSource);
        } catch (NullPointerException e) {

        }

    }


    public static String createSharePrjZip(String projectPath, ProjectVvcExtends vvcExtends) {
        // Starts as the empty string so that both a missing service and a swallowed
        // NullPointerException yield "", while a null from the service is passed through.
        String file = "";
        try {
            IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
            if (editorService == null) return "";
            file = editorService.createSharePrjZip(projectPath, vvcExtends);
        } catch (NullPointerException e) {
        }
        return file;
    }


    /**
     * IOException is declared and not caught, so install failures reach the caller; only
     * NullPointerException is logged and turned into false.
     */
    public static boolean installSharePrjZip(Activity activity, String zipPath, boolean deleteZipFile,
                                             String cmdId, boolean returnDialogMaker) throws IOException {
        try {
            // TextUtils.isEmpty treats null and "" alike, and returning here skips the service
            // lookup entirely.
            if (TextUtils.isEmpty(zipPath)) return false;
            IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
            if (editorService == null) return false;
            return editorService.installSharePrjZip(activity, zipPath, deleteZipFile, cmdId, returnDialogMaker);
        } catch (NullPointerException e) {
            // The log tag names this class, and the exception is recorded with its stack trace
            // before false is returned.
            Log.e("EditorRouter", "installSharePrjZip failed", e);
        }
        return false;
    }

    /**
     * Forwards the flag as the service's hasSrcPrjToLoad argument; nothing happens if the editor
     * is absent.
     */
    public static void onDataLoaded(boolean result) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.onDataLoaded(result);
    }

    public static void handleExitToast(boolean srcPrjToLoad) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.handleExitToast(srcPrjToLoad);
    }

    /**
     * Pure forwarder: with no service the notification is dropped without any error.
     */
    public static void onMediaVCMReady() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.onMediaVCMReady();
    }

    public static void setInternalEditState(boolean isInternalState) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.setsInternalEditState(isInternalState);
    }

    public static void startScanProject() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.startScanProject();
    }

    public static void checkUpdate(Activity activity) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.checkUpdate(activity);
    }

    /**
     * Pairs with checkUpdate above; both are silent no-ops without the service.
     */
    public static void unRegisterUpdate() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.unRegisterUpdate();
    }

    /**
     * 准备Demo工程
     */
    public static void prepareDemoProject() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.prepareDemoPrj();
    }

    public static void loadDraftFromDb() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.loadDraftFromDB();
    }

    public static void enterGalleryBehavior() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.galleryEnterBehavior();
    }

    public static void removeGifFileCallBack() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.removeGifFileCallBack();
    }

    /**
     * Null when the editor is absent, so callers must check before attaching the Fragment.
     */
    public static Fragment showEditLessonFragment() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return null;
        return editorService.showEditLessonFragment();
    }

    /**
     * Both arguments are forwarded unchecked; the result is null without the service.
     */
    public static Fragment getGalleryGreenScreenFragment(String zipName, String packageId) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return null;
        return editorService.getGalleryGreenScreenFragment(zipName, packageId);
    }

    /**
     * Unlike getCurrentProjectPath, this path getter falls back to null rather than "", as do
     * getVideoExportPath, getDraftList and createReportFile.
     */
    public static String getProjectDemosPath() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return null;
        return editorService.getProjectDemosPath();
    }

    /**
     * Without the service no dialog appears, the result is false and payCallback is never called.
     */
    public static boolean showWaterMarkDialog(Context context, IapRouter.PayCallback payCallback) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return false;
        return editorService.showWaterMarkDialog(context, payCallback);
    }

    /**
     * Empty-string fallback, like getVvcId, getEditLessonUrl, getCurrentProjectPath and
     * getEngineVersion below.
     */
    public static String getCpuInfo() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return "";
        return editorService.getCpuInfo();
    }

    public static String getVvcId() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return "";
        return editorService.getVvcId();
    }

    public static void checkReportCrash(AppCompatActivity activity) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.checkReportCrash(activity);
    }

    public static String getVideoExportPath() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return null;
        return editorService.getVideoExportPath();
    }

    public static void setVideoExportPath(String path) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.setVideoExportPath(path);
    }

    /**
     * pkg goes to the service unchanged; no check for null or empty happens here.
     */
    public static void launchMarket(Activity activity, String pkg) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.launchMarket(activity, pkg);
    }

    public static void launchHWMarket(Activity activity) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.launchHWMarket(activity);
    }

    public static void doFeedBackByEmail(Activity activity) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.doFeedBackByEmail(activity);
    }

    public static String getEditLessonUrl() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return "";
        return editorService.getEditLessonUrl();
    }

    /**
     * Declared as a boxed Boolean, but every path autoboxes a primitive, so the result is never
     * null here.
     */
    public static Boolean isExportFragmentInBackground() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return false;
        return editorService.isExportFraInBackground();
    }

    public static void importBackUpDb() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.importBackUpDb();
    }

    public static void clearEditorPromotionTodoInfo() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.clearEditorPromotionTodoInfo();
    }

    public static String getCurrentProjectPath() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return "";
        return editorService.getCurrentProjectPath();
    }

    public static String getEngineVersion() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return "";
        return editorService.getEngineVersion();
    }

    public static List<DraftModel> getDraftList() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return null;
        return editorService.getDraftList();
    }

    public static String createReportFile(String msg) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return null;
        return editorService.createReportFile(msg);
    }


    /**
     * 是否应该自动触发PRO弹窗
     * 1. 用户没有弹窗过  2.首页打包是GP包  3.非国内打包  4.非从ga进入
     */
    public static boolean shouldAutoTriggerProIntro(boolean isFromGallery) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return false;
        return !editorService.getAutoTriggerProIntroGalleryIntercepterHasShown()
                && AppConfigProxy.isNewEditProDisplayGP()
                && !DeviceHelper.isDomeFlavor()
                && !isFromGallery;
    }

    /**
     * Writes the flag that shouldAutoTriggerProIntro reads through the service's getter.
     */
    public static void setAutoTriggerProIntroGalleryIntercepterHasShown(boolean value) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return;
        editorService.setAutoTriggerProIntroGalleryIntercepterHasShown(value);
    }

    public static void resetScanPrjFlag() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        // Resets the service's project-scan flag; no effect at all when the editor component is
        // absent.
        if (editorService == null) return;
        editorService.resetScanPrjFlag();
    }

    /**
     * A missing service reports false, the same value as a failed migration, so callers cannot
     * tell the two apart.
     */
    public static boolean migrateDbAndDir() {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) return false;
        return editorService.migrateDbAndDir();
    }

    public static Single<List<MediaMissionModel>> getMediaMissionModels(ClipData clipData) {
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        // An absent service yields an empty-list result through Single.just instead of null, so callers
        // always get an object to use.
        if (editorService == null) return Single.just(new ArrayList<>());
        return editorService.getMediaMissionModels(clipData);
    }
}
