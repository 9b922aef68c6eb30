/*
 * Runs the editor module's start-up when the app lifecycle calls onCreate. It registers a
 * storage-permission observer, queues database setup and gallery setup on the RxJava IO scheduler,
 * and starts an asset copy thread. It also configures EditorManager with a ProjectOperations that
 * resolves template ids and paths. After that it registers a template loader and installs the
 * templates bundled in assets and those found on storage. Template lookups try TemplateManager
 * first and fall back to TemplateApi. onCreateFinished later refreshes local fonts and loads a
 * native library.
 */
package com.dordeno.vivacut.editor.lifecycle;

import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.template.InstallCallback;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.TemplateInfo;
import com.dordeno.mobile.component.template.TemplateLoader;
import com.dordeno.mobile.component.template.model.XytExtraInfo;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.runtime.AppConstants;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.vivacut.editor.AssetCopyThread;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.engine.ClipTrimImporter;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.LocalFontLoader;
import com.dordeno.vivacut.gallery.GalleryCallback;
import com.dordeno.vivacut.gallery.GalleryManager;
import com.dordeno.vivacut.gallery.SelectionCallback;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.ProjectOperations;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.constants.TemplateConstants;
import com.dordeno.jallarix.sdk.style.StyleParser;
import com.dordeno.jallarix.sdk.utils.EngineUtils;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditorApplicationImpl extends BaseApplicationLifeCycle {

    public static final String TAG = "EditorApplicationImpl";

    @Override
    public void onCreate() {
        super.onCreate();

        // With no permission component registered, no observer is added, so storage grants trigger
        // nothing from here.
        IPermissionDialog permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        if (permissionDialog != null) {
            SdcardPermissionListener permissionListener = new SdcardPermissionListener();
            permissionDialog.addObserver(permissionListener);
        }
        // 异步初始化一些db
        asyncInitTemplateDB();

        String videoExportPath = EditorRouter.getVideoExportPath();

        // Set before EditorManager is initialised; strings that ClipCacheManager reports go to the
        // crash trace log through CrashTraceLogger.
        ClipCacheManager.getInstance().setStringListener(CrashTraceLogger.INSTANCE);
        // Options carry the template listener built below, two tip string resources, the export
        // path from EditorRouter and the engine-log flag from AppServiceHelper.
        EditorManager.getInstance().init(AppHolder.getApplication(),
                new EditorManager.Options.Builder()
                        .templateListener(getEditTemplateListener())
                        .sdcardFullTip(R.string.ve_sdcard_full_tip)
                        .saveFailedTip(R.string.ve_msg_project_save_failed)
                        .exportPath(videoExportPath)
                        .enableEngineLog(AppServiceHelper.isEnableEngLogAll())
                        .build());

        AssetCopyThread assetCopyThread = new AssetCopyThread();
        assetCopyThread.start();

        // Gallery setup is queued on the IO scheduler, so onCreate returns without waiting for it.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                GalleryManager.getInstance().setup(EngineUtils.getGalleryParam(), new SelectionCallback() {
                    @Override
                    public boolean isFileAllowed(String path) {
                        // A file is allowed only when checkFile returns 0 under the clip cache
                        // config; any other code rejects it.
                        return MediaDurationUtils.checkFile(path, ClipCacheManager.getInstance().getConfig()) == 0;
                    }

                    @Override
                    public void onFilesSelected(List<String> paths, GalleryCallback callback) {
                        ClipTrimImporter.getInstance().importClips(paths, callback);
                    }
                });
            }
        });

        // Adds one to the stored run count on every onCreate.
        recordFirstRunEvt();
        // TemplateApi is initialised here, before the installLocal and install calls that follow
        // use it.
        TemplateApi.init(AppHolder.getApplication(), new TemplateLoader() {
            @Override
            public TemplateInfo getTemplateInfo(String path) {
                StyleParser.StyleInfo styleInfo = StyleParser.parseStyle(path);
                // A path that StyleParser cannot parse gives null; otherwise each parsed field is
                // copied across one by one.
                if (styleInfo != null) {
                    TemplateInfo target = new TemplateInfo();
                    target.extraInfo = styleInfo.extraInfo;
                    target.templateType = styleInfo.templateType;
                    target.ttidLong = styleInfo.ttidLong;
                    target.title = styleInfo.title;
                    target.catagoryID = styleInfo.catagoryID;
                    target.version = styleInfo.version;
                    target.layoutFlag = styleInfo.layoutFlag;
                    target.streamWidth = styleInfo.streamWidth;
                    target.streamHeight = styleInfo.streamHeight;
                    target.needDownload = styleInfo.needDownload;
                    target.configureCount = styleInfo.configureCount;
                    return target;
                } else {
                    return null;
                }

            }
        });
        // The templates that come with the app (assets jallarix/**/0x*.xyt) are its Local templates.
        TemplateApi.installLocal(listAssetTemplates("jallarix"), null);
        // Both callbacks are empty, so the result of this install is not acted on here; the same
        // holds for the SDK template directory below.
        TemplateApi.installFromSdCard(TemplateConstants.DEFAULT_TEMPLATES, new InstallCallback() {
            @Override
            public void onFailed(int reason) {

            }

            @Override
            public void onSuccess() {

            }
        });

        TemplateApi.installFromSdPath(SdkPaths.getTemplateDir(), new InstallCallback() {
            @Override
            public void onFailed(int reason) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }


    /**
     * 异步初始化一些db
     */
    private void asyncInitTemplateDB() {
        // The three databases are set up in this order inside one IO task; onCreate does not wait
        // for them.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                TemplateDBFactory.getInstance().init(getApplication());
                TemplateDatabase.getInstance().init(AppHolder.getApplication());
                QRcodeDbManager.getInstance().init(AppHolder.getApplication());
            }
        });
    }

    private static List<String> listAssetTemplates(String dir) {
        List<String> paths = new ArrayList<>();
        try {
            for (String name : AppHolder.getApplication().getAssets().list(dir)) {
                // a name may hold its sub-folders (bubbleframe/0x...xyt)
                if (name.substring(name.lastIndexOf('/') + 1).startsWith("0x") && name.endsWith(".xyt")) {
                    paths.add("assets_android://" + dir + "/" + name);
                } else {
                    paths.addAll(listAssetTemplates(dir + "/" + name));
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return paths;
    }

    private void recordFirstRunEvt() {
        AppConstants.increaseAppRunTimes(1);
    }

    @Override
    public void onCreateFinished() {
        super.onCreateFinished();
        // 刷新一下本地字体
        LocalFontLoader.refreshLocalFonts();
        // System.loadLibrary throws UnsatisfiedLinkError if no library by this name can be found.
        System.loadLibrary("IapProtect");
    }

    private ProjectOperations getEditTemplateListener() {
        return new ProjectOperations() {
            @Override
            public Long getProjectId(String projectPath) {
                // TemplateManager returns -1 when it has no id. TemplateApi is tried next, and a
                // ttidLong of 0 counts as missing there too, so -1L comes back only when both
                // lookups fail.
                long ttid = TemplateManager.getInstance().getTemplateID(projectPath);
                if (ttid != -1) {
                    return ttid;
                } else {
                    XytInfo xytInfo = TemplateApi.getInfoByPath(projectPath);
                    if (xytInfo != null && xytInfo.ttidLong != 0) {
                        return xytInfo.ttidLong;
                    }
                }
                return -1L;
            }

            @Override
            public String getPathById(Long projectId) {
                // An empty or null path from TemplateManager falls back to TemplateApi; null is
                // returned when neither has a non-empty path.
                String filePath = TemplateManager.getInstance().getFilePath(projectId);
                if (!TextUtils.isEmpty(filePath)) {
                    return filePath;
                } else {
                    XytInfo xytInfo = TemplateApi.getInfoById(projectId);
                    if (xytInfo != null && !TextUtils.isEmpty(xytInfo.filePath)) {
                        return xytInfo.filePath;
                    }
                }
                return null;
            }

            @Override
            public String getTemplateExternalFile(long templateId, int subPasterId, int fileId) {
                // The extra file's path is returned only if that file exists on disk; otherwise
                // the result is null.
                XytExtraInfo extraInfo = TemplateApi.findExtraInfo(templateId, subPasterId, fileId);
                if (extraInfo != null && FileUtils.isFileExisted(extraInfo.filePath)) {
                    return extraInfo.filePath;
                }
                return null;
            }

            @Override
            public void removeProject(String projectPath) {
                // Wraps the single path in a list and passes it to installLocal with no callback.
                List<String> paths = new ArrayList<>(1);
                paths.add(projectPath);
                TemplateApi.installLocal(paths, null);
            }

            @Override
            public void setProgress(int i) {
                EditorTracker.trackSaveProjectFail(i);
            }

            @Override
            public void updateParams(String s, HashMap<String, String> hashMap) {
                // Forwards the event name and its key-value map to UserBehaviourHelper.
                UserBehaviourHelper.onKVEvent(s, hashMap);
            }
        };

    }

}
