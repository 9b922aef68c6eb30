/*
 * Static entry points over the singleton project store. They convert stored project rows into the
 * editor and export models and join in each project's presetting data. The list queries skip any
 * project whose url does not exist on disk, so stored rows can outnumber the projects returned.
 */
package com.dordeno.jallarix.sdk.facade;

import com.dordeno.mobile.engine.prj.project.ProjectConverter;
import com.dordeno.mobile.engine.prj.project.ProjectEntity;
import com.dordeno.jallarix.sdk.database.SdkDatabase;
import com.dordeno.jallarix.sdk.editor.presetting.PresettingDbUtil;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.export.ExportProjectCache;
import com.dordeno.jallarix.sdk.export.ProjectInfo;
import com.dordeno.jallarix.sdk.theme.ThemeUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectHelper {
    /**
     * Deletes the project row first, then its presetting data keyed by the same id.
     */
    public static void removeProject(long projectId) {
        SdkDatabase.getInstance().getProjectStore().deleteById(projectId);
        PresettingDbUtil.deletePresetting(projectId);
    }

    /**
     * Returns -1 when no stored project has this path.
     */
    public static long getProjectIdByUrl(String projectPath) {
        ProjectEntity projectEntity = SdkDatabase.getInstance().getProjectStore().findByUrl(projectPath);
        if (projectEntity != null) {
            return projectEntity._id;
        }
        return -1;
    }

    /**
     * Presetting values are loaded into each converted item before it is added to the list.
     */
    public static ArrayList<DataItemProject> getAllProjects() {
        ArrayList<DataItemProject> projectList = new ArrayList<>();
        for (ProjectEntity projectEntity : SdkDatabase.getInstance().getProjectStore().findAll()) {
            if (!FileUtils.isFileExisted(projectEntity.url)) {
                continue;
            }
            DataItemProject dataItemProject = ProjectConverter.toDataItemProject(projectEntity);
            PresettingDbUtil.loadPresetting(dataItemProject);
            projectList.add(dataItemProject);
        }
        return projectList;
    }

    /**
     * Returns whatever id the store's save reports for the converted entity.
     */
    public static long saveProject(DataItemProject dataItemProject) {
        ProjectEntity projectEntity = ProjectConverter.toProjectEntity(dataItemProject);
        return SdkDatabase.getInstance().getProjectStore().save(projectEntity);
    }

    /**
     * When no project matches the path, the size object is returned with its default width and
     * height untouched.
     */
    public static VeMSize getProjectSize(String projectPath) {
        ProjectEntity projectEntity = SdkDatabase.getInstance().getProjectStore().findByUrl(projectPath);
        VeMSize veMSize = new VeMSize();
        if (projectEntity != null) {
            veMSize.width = projectEntity.streamWidth;
            veMSize.height = projectEntity.streamHeight;
        }
        return veMSize;
    }

    /**
     * Any type other than 0, 1 or 2 matches nothing and yields an empty list. For example, with
     * type 2, a project whose export is valid is skipped, and a funny-theme project with no valid
     * export is kept only when isIncludeFunnyTheme is true.
     */
    public static List<ProjectInfo> getProjectsByType(int type, boolean isIncludeFunnyTheme) {
        List<ProjectInfo> projectInfoList = new ArrayList<>();
        List<ProjectEntity> projectEntityList = SdkDatabase.getInstance().getProjectStore().findAll();
        // A null or empty store result returns the empty list at once instead of iterating.
        if (projectEntityList == null || projectEntityList.size() == 0) {
            return projectInfoList;
        }
        for (ProjectEntity projectEntity : projectEntityList) {
            if (!FileUtils.isFileExisted(projectEntity.url)) {
                continue;
            }
            ProjectInfo projectInfo = ProjectConverter.toSdkProject(projectEntity);
            boolean isAddProject = false;
            // 0 keeps every project, 1 only valid exports, 2 only the rest
            if (type == 1 && ExportProjectCache.isExportValid(projectInfo)
                    || type == 2 && !ExportProjectCache.isExportValid(projectInfo)
                    || type == 0) {
                isAddProject = true;
            }
            // Funny-theme projects are dropped after the type filter unless the flag asks for
            // them.
            if (isAddProject && !isIncludeFunnyTheme) {
                isAddProject = !ThemeUtils.isFunnyTheme(projectInfo.prjThemeType);
            }

            if (isAddProject) {
                projectInfoList.add(projectInfo);
            }
        }
        return projectInfoList;
    }
}
