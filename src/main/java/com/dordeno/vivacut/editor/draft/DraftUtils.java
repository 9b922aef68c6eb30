/*
 * Turns SDK project items into the draft models the list shows, and filters out items that should
 * not be listed. The two static methods are independent: filterAvailable removes deleted projects
 * and, when sdcard permission is reported missing, also removes items by path; toDraftModels
 * copies each item's project data into a new DraftModel.
 */
package com.dordeno.vivacut.editor.draft;

import kotlin.text.StringsKt;
import android.text.TextUtils;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DraftUtils {
    public static final DraftUtils INSTANCE = new DraftUtils();

    private DraftUtils() {
    }

    /**
     * Builds one DraftModel per item, in input order, with the list presized to the input size;
     * every field is copied from mProjectDataItem and only the creation time is reformatted,
     * through EditorUtils.formatDateTime. An empty input gives an empty list; a null list or a
     * null mProjectDataItem throws NullPointerException.
     */
    public static final ArrayList<DraftModel> toDraftModels(List<? extends ProjectItem> projectItemList) {
        ArrayList arrayList = new ArrayList(projectItemList.size());
        for (ProjectItem item : projectItemList) {
            DraftModel draftModel = new DraftModel();
            draftModel.strPrjURL = item.mProjectDataItem.strPrjURL;
            draftModel.strCreateTime = EditorUtils.formatDateTime(item.mProjectDataItem.strCreateTime);
            draftModel.strPrjThumbnail = item.mProjectDataItem.strPrjThumbnail;
            draftModel.strPrjTitle = item.mProjectDataItem.strPrjTitle;
            draftModel.duration = item.mProjectDataItem.iPrjDuration;
            draftModel.clipCount = item.mProjectDataItem.iPrjClipCount;
            draftModel.strPrjExportURL = item.mProjectDataItem.strPrjExportURL;
            draftModel.iIsModified = item.mProjectDataItem.iIsModified;
            arrayList.add(draftModel);
        }
        return arrayList;
    }

    /**
     * Returns a new list and leaves the input untouched, preserving order. Items whose project
     * data reports isProjectDel() are always removed before any permission check.
     */
    public static final List<ProjectItem> filterAvailable(List<? extends ProjectItem> projectItemList) {
        Iterable iterable = (Iterable) projectItemList;
        List<ProjectItem> arrayList = new ArrayList<>();
        for (Object element : iterable) {
            DataItemProject dataItemProject = ((ProjectItem) element).mProjectDataItem;
            if (!dataItemProject.isProjectDel()) {
                arrayList.add((ProjectItem) element);
            }
        }
        List list = (List) arrayList;
        // When no IPermissionDialog component is found (null) or permission is granted, only the
        // deleted-project filter applies.
        IPermissionDialog dialog = ComponentManager.getComponent(IPermissionDialog.class);
        if (dialog != null && !dialog.hasSdcardPermission()) {
            // 无存储权限时，去掉路径为空或与工程目录匹配的草稿
            Iterable iterable2 = (Iterable) list;
            Collection filtered = (Collection) (new ArrayList());
            for (Object element : iterable2) {
                ProjectItem it = (ProjectItem) element;
                boolean hasUrl = !TextUtils.isEmpty(it.mProjectDataItem.strPrjURL);
                // skip starts true, so an item survives only if its strPrjURL is non-empty and
                // does not start with SdkPaths.getProjectPath(), compared case-sensitively.
                // Example: with project path P, the URL P + "/a" is dropped, a URL under another
                // root is kept, and a null or empty URL is dropped.
                boolean skip = true;
                if (hasUrl) {
                    String strPrjURL = it.mProjectDataItem.strPrjURL;
                    String projectPath = SdkPaths.getProjectPath();
                    if (!StringsKt.startsWith(strPrjURL, projectPath, false)) {
                        skip = false;
                    }
                }
                if (!skip) {
                    filtered.add(element);
                }
            }
            return (List) filtered;
        }
        return list;
    }
}
