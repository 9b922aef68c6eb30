/*
 * Loads a bundled demo project into the editor and registers it as a saved project.
 * loadDemoProject picks the .prj and thumbnail paths by device flavor and delegates to
 * importProjectFile. loadProjectItem is a separate path that loads the storyboard directly and
 * returns the StoryboardResult. Both defer their work into Single.map, so nothing runs until a
 * subscriber arrives. Both then fill the project record with stream size, clip count, duration,
 * thumbnail and a title string before saving it through ProjectHelper and calling ProjectManager
 * setup.
 */
package com.dordeno.vivacut.editor.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.app.crash.CrashException;
import com.dordeno.vivacut.router.app.crash.CrashLogger;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.sdk.facade.ProjectHelper;
import com.dordeno.jallarix.sdk.fullexport.FullExportConfig;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.project.BaseProjectManager;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.jallarix.sdk.utils.project.PrjItemHelper;
import com.dordeno.jallarix.sdk.utils.project.StoryboardResult;

import java.io.File;

import jallarix.engine.QEngine;

public class DemoProjectHelper {

    public static Single<String> loadDemoProject(Context context) {
        String demoPrjPath = "";
        String demoPrjThumbnail = "";
        // Devices where isDomeFlavor is false, and the VideStar flavor even when it is true, use a
        // folder under the export directory named after the project, e.g.
        // <vvcDir>/<name>/<name>.prj with a matching .jpg. Other dome flavors read fixed demo
        // files from app storage.
        if (!DeviceHelper.isDomeFlavor() || DeviceFlavor.VideStar.getFlavor().equals(DeviceHelper.getCurrentFlavor())) {
            String demoName = getDemoProjectName();
            String root = FullExportConfig.getVvcDir() + demoName + File.separator;
            demoPrjPath = root + demoName + ".prj";
            demoPrjThumbnail = root + demoName + ".jpg";
        } else {
            demoPrjPath = StorageInfoManager.getInstance().getStoragePath("demo/Project_demo.prj");
            demoPrjThumbnail = StorageInfoManager.getInstance().getStoragePath("demo/project_demo_thumbnail.jpg");
        }

        return importProjectFile(context, demoPrjPath, demoPrjThumbnail);
    }

    public static String getDemoProjectName() {
        // Chooses between two fixed project names; only the VideStar flavor gets the first, so the
        // folder and file names in loadDemoProject depend on the flavor.
        if (DeviceFlavor.VideStar.getFlavor().equals(DeviceHelper.getCurrentFlavor())) {
            return "Project_20191115_164322";
        } else {
            return "Project_20191125_210849";
        }
    }

    public static Single<StoryboardResult> loadProjectItem(Context context, String prjPath, String prjThumbnail, boolean isDelete) {
        // The Boolean from just only triggers the map. The loading runs when the Single is
        // subscribed, on the subscribing thread unless the caller applies a scheduler.
        return Single.just(true).map(new Function<Boolean, StoryboardResult>() {
            @Override
            public StoryboardResult apply(Boolean triggle) throws Exception {
                if (!FileUtils.isFileExists(prjPath)) {
                    return null;
                }
                // The record is created from the .prj path, and isDelete is stored on it before it
                // is wrapped in a ProjectItem.
                DataItemProject curPrj = BaseProjectManager.createProject(context, prjPath);
                curPrj.setPrjDelete(isDelete);
                ProjectItem mStoryBoardItem = new ProjectItem(curPrj, null);
                // The engine loads the storyboard separately from the ProjectItem, and the
                // storyboard is attached to the item only when the load succeeds.
                StoryboardResult result = PrjItemHelper.loadStoryboard(EditorManager.getInstance().getEngine(), prjPath);
                result.projectPath = prjPath;
                if (result.isSuccess()) {
                    mStoryBoardItem.mStoryBoard = result.storyboard;
                    VeMSize targetSize = EffectUtils.getStoryboardSize(mStoryBoardItem.mStoryBoard, false);
                    // When no size can be derived, the size falls back to 960x540 and a
                    // CrashException is logged whose message records whether the storyboard itself
                    // was null.
                    if (targetSize == null) {
                        targetSize = new VeMSize(960, 540);
                        String msg = mStoryBoardItem.mStoryBoard == null ? "StoryBoard is Null" : "StoryBoard is OK";
                        CrashLogger.logException(new CrashException(msg));
                    }
                    // The current and original stream sizes both start equal to the storyboard
                    // size.
                    mStoryBoardItem.mProjectDataItem.streamWidth = targetSize.width;
                    mStoryBoardItem.mProjectDataItem.streamHeight = targetSize.height;
                    mStoryBoardItem.mProjectDataItem.originalStreamtWidth = targetSize.width;
                    mStoryBoardItem.mProjectDataItem.originalStreamtHeight = targetSize.height;
                    mStoryBoardItem.mProjectDataItem.iPrjClipCount = mStoryBoardItem.mStoryBoard.getClipCount();
                    mStoryBoardItem.mProjectDataItem.iPrjDuration = mStoryBoardItem.mStoryBoard.getDuration();
                    mStoryBoardItem.mProjectDataItem.strPrjThumbnail = prjThumbnail;
                    // The create-time field holds the localized demo title rather than a
                    // timestamp.
                    mStoryBoardItem.mProjectDataItem.strCreateTime = context.getString(R.string.ve_project_demo_title);
                    // saveProject returns the stored id, which is written back onto the record
                    // before ProjectManager's shared instance is set up again with the context.
                    mStoryBoardItem.mProjectDataItem._id = ProjectHelper.saveProject(mStoryBoardItem.mProjectDataItem);
                    ProjectManager.getInstance().setup(context, false);
                } else {
                    return null;
                }
                return result;
            }
        });
    }

    /**
     * Emits prjPath when ProjectManager.load returns 0. It emits an empty string when the file is
     * missing or load returns any other value, so callers must treat "" as failure.
     */
    public static Single<String> importProjectFile(Context context, final String prjPath, final String thumbnail) {
        return Single.just(true).map(new Function<Boolean, String>() {
            @Override
            public String apply(Boolean triggle) throws Exception {
                if (!FileUtils.isFileExists(prjPath)) {
                    return "";
                }
                QEngine qEngine = EditorManager.getInstance().getEngine();
                DataItemProject curPrj = BaseProjectManager.createProject(context, prjPath);
                ProjectItem projectItem = new ProjectItem(curPrj, null);
                // The project metadata is filled inside this handler rather than after load
                // returns. The handler is bound to the main looper, so handleMessage runs on the
                // main thread.
                int result = ProjectManager.load(context, projectItem, qEngine, new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // Only this message code triggers the update, and any other message is
                            // ignored. It repeats the size fallback, counts, thumbnail, title,
                            // save and setup steps of loadProjectItem.
                            case 268443649:
                                VeMSize targetSize = EffectUtils.getStoryboardSize(projectItem.mStoryBoard, false);
                                if (targetSize == null) {
                                    targetSize = new VeMSize(960, 540);
                                    String stateMsg = projectItem.mStoryBoard == null ? "StoryBoard is Null" : "StoryBoard is OK";
                                    CrashLogger.logException(new CrashException(stateMsg));
                                }
                                projectItem.mProjectDataItem.streamWidth = targetSize.width;
                                projectItem.mProjectDataItem.streamHeight = targetSize.height;
                                projectItem.mProjectDataItem.originalStreamtWidth = targetSize.width;
                                projectItem.mProjectDataItem.originalStreamtHeight = targetSize.height;
                                projectItem.mProjectDataItem.iPrjClipCount = projectItem.mStoryBoard.getClipCount();
                                projectItem.mProjectDataItem.iPrjDuration = projectItem.mStoryBoard.getDuration();
                                projectItem.mProjectDataItem.strPrjThumbnail = thumbnail;
                                projectItem.mProjectDataItem.strCreateTime = context.getString(R.string.ve_project_demo_title);
                                projectItem.mProjectDataItem._id = ProjectHelper.saveProject(projectItem.mProjectDataItem);
                                ProjectManager.getInstance().setup(context, false);
                                break;
                        }
                    }
                });
                if (result == 0) {
                    return prjPath;
                }
                return "";
            }
        });
    }
}
