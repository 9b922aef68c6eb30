/*
 * Copies project fields between three shapes: the stored ProjectEntity, the editor's
 * DataItemProject and the exported ProjectInfo. Each static method creates a new target object and
 * assigns it field by field, so reference fields such as strings point to the same values as in
 * the input. toDataItemProject and toProjectEntity map between storage and editor, and
 * toSdkProject builds the exported view from a stored entity. No method checks its argument, so a
 * null input throws NullPointerException on the first field read.
 */
package com.dordeno.mobile.engine.prj.project;

import com.dordeno.jallarix.sdk.export.ProjectInfo;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;

public class ProjectConverter {

    public static DataItemProject toDataItemProject(ProjectEntity prj) {
        DataItemProject dataItemProject = new DataItemProject();
        dataItemProject._id = prj._id;
        dataItemProject.strPrjURL = prj.url;
        dataItemProject.strPrjExportURL = prj.exportUrl;
        dataItemProject.iPrjClipCount = prj.clipCount;
        // The editor field holds an int, so the entity's duration is cast; a value outside the int
        // range is not kept by the cast.
        dataItemProject.iPrjDuration = (int) prj.duration;
        dataItemProject.strPrjThumbnail = prj.thumbnail;
        dataItemProject.strCoverURL = prj.coverUrl;
        dataItemProject.strPrjVersion = prj.version;
        dataItemProject.strCreateTime = prj.createTime;
        dataItemProject.strModifyTime = prj.modifyTime;
        dataItemProject.iIsDeleted = prj.isDeleted;
        dataItemProject.iIsModified = prj.isModified;
        dataItemProject.streamWidth = prj.streamWidth;
        dataItemProject.streamHeight = prj.streamHeight;
        dataItemProject.usedEffectTempId = prj.usedEffectTempId;
        dataItemProject.todoCode = prj.todoCode;
        dataItemProject.editStatus = prj.editStatus;
        dataItemProject.iCameraCode = prj.cameraCode;
        dataItemProject.entrance = prj.entrance;
        dataItemProject.videoTemplateInfo = prj.videoTemplateInfo;
        dataItemProject.nDurationLimit = prj.durationLimit;
        dataItemProject.prjThemeType = prj.prjThemeType;
        dataItemProject.strPrjTitle = prj.title;
        dataItemProject.strVideoDesc = prj.videoDesc;
        dataItemProject.strActivityData = prj.activityData;
        dataItemProject.strExtra = prj.extra;
        dataItemProject.strPrjTitle = prj.title;
        return dataItemProject;
    }

    /**
     * Builds a new entity from an editor record before it is stored; _id is copied only under the
     * check below.
     */
    public static ProjectEntity toProjectEntity(DataItemProject dataItemProject) {
        ProjectEntity prj = new ProjectEntity();
        prj.url = dataItemProject.strPrjURL;
        prj.exportUrl = dataItemProject.strPrjExportURL;
        prj.clipCount = dataItemProject.iPrjClipCount;
        prj.duration = dataItemProject.iPrjDuration;
        prj.thumbnail = dataItemProject.strPrjThumbnail;
        prj.coverUrl= dataItemProject.strCoverURL;
        prj.version = dataItemProject.strPrjVersion;
        prj.createTime = dataItemProject.strCreateTime;
        prj.modifyTime = dataItemProject.strModifyTime;
        prj.isDeleted = dataItemProject.iIsDeleted;
        prj.isModified = dataItemProject.iIsModified;
        prj.streamWidth = dataItemProject.streamWidth;
        prj.streamHeight = dataItemProject.streamHeight;
        prj.usedEffectTempId = dataItemProject.usedEffectTempId;
        prj.editStatus = dataItemProject.editStatus;
        prj.cameraCode = dataItemProject.iCameraCode;
        prj.extra = dataItemProject.strExtra;
        prj.durationLimit = dataItemProject.nDurationLimit;
        prj.prjThemeType = dataItemProject.prjThemeType;
        prj.title = dataItemProject.strPrjTitle;

        // Only the value -1 is skipped, and the entity then keeps whatever _id its constructor
        // gives it; any other value, including 0, is copied.
        if (dataItemProject._id != -1) {
            prj._id = dataItemProject._id;
        }
        return prj;
    }

    /**
     * Builds the exported ProjectInfo from a stored entity: id, paths, counts, times, stream size,
     * template id, entrance and theme type. Duration is assigned without the int cast used for the
     * editor record, and title, extra and the edit fields are not copied.
     */
    public static ProjectInfo toSdkProject(ProjectEntity prj) {
        String url = prj.url;
        ProjectInfo projectInfo = new ProjectInfo();
        projectInfo.strPrjURL = url;
        projectInfo._id = prj._id;
        projectInfo.strPrjExportURL = prj.exportUrl;
        projectInfo.iPrjClipCount = prj.clipCount;
        projectInfo.duration = prj.duration;
        projectInfo.strPrjThumbnail = prj.thumbnail;
        projectInfo.strCoverURL = prj.coverUrl;
        projectInfo.strPrjVersion = prj.version;
        projectInfo.strCreateTime = prj.createTime;
        projectInfo.strModifyTime = prj.modifyTime;
        projectInfo.iIsDeleted = prj.isDeleted;
        projectInfo.iIsModified = prj.isModified;
        projectInfo.streamWidth = prj.streamWidth;
        projectInfo.streamHeight = prj.streamHeight;
        projectInfo.usedEffectTempId = prj.usedEffectTempId;
        projectInfo.entrance = prj.entrance;
        projectInfo.prjThemeType = prj.prjThemeType;
        return projectInfo;
    }
}
