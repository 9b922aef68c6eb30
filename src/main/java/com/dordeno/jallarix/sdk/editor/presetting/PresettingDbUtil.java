/*
 * Saves, loads and deletes a project's presetting row through the SdkDatabase singleton's DAO.
 * Each method catches any exception and only logs it. Saving copies fps, resolution and the
 * original stream size from the project into a new entity. Loading copies them back and then
 * resizes the project's stream size for the stored resolution.
 */
package com.dordeno.jallarix.sdk.editor.presetting;

import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.database.SdkDatabase;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.utils.VeMSize;

/**
 * Helper class to persist preset data.
 */

public class PresettingDbUtil {

    /**
     * delete Presetting data from DB
     */
    public static void deletePresetting(long presettingId) {
        // Any exception is logged, and the call returns normally either way.
        try {
            SdkDatabase.getInstance().getPresettingDao().deleteByKey(presettingId);
        } catch (Exception e) {
            LogUtilsV2.e("PreSettingDBUtil:deleteByKey failed");
        }
    }

    /**
     * Save presetting data to DB
     */
    public static long savePresetting(DataItemProject dataItemProject) {
        // Returns the DAO's insert id, or -1 if anything throws, including a null project.
        try {
            PresettingEntity presettingEntity = new PresettingEntity();
            // The size is stored only when both sides are positive; otherwise w and h stay 0 in
            // the row.
            if (dataItemProject.originalStreamtWidth > 0 && dataItemProject.originalStreamtHeight > 0) {
                presettingEntity.w = dataItemProject.originalStreamtWidth;
                presettingEntity.h = dataItemProject.originalStreamtHeight;
            }
            // -1 marks a project with no saved row, so _id is left null; any other value is set as
            // _id so insertOrReplace targets that row.
            if (dataItemProject.presetting_id != -1) {
                presettingEntity._id = dataItemProject.presetting_id;
            }
            presettingEntity.projectId = dataItemProject._id;
            presettingEntity.resolution = dataItemProject.resolution;
            presettingEntity.fps = dataItemProject.fps;
            return SdkDatabase.getInstance().getPresettingDao().insertOrReplace(presettingEntity);
        } catch (Exception e) {
            LogUtilsV2.e("PreSettingDBUtil:insertOrReplace failed");
        }
        return -1;
    }

    /**
     * Load presetting data from DB
     */
    public static void loadPresetting(DataItemProject dataItemProject) {
        if (dataItemProject == null) {
            return;
        }
        try {
            // Query the stored presetting of the project
            PresettingEntity presettingEntity = SdkDatabase.getInstance().getPresettingDao().queryByProjectId(dataItemProject._id);
            // No stored row leaves the project untouched.
            if (presettingEntity == null) {
                return;
            }
            int res = presettingEntity.resolution;
            dataItemProject.presetting_id = presettingEntity._id;
            dataItemProject.fps = presettingEntity.fps;
            dataItemProject.resolution = res;

            // Restore the original stream size, then fit the stream size to the resolution.
            dataItemProject.originalStreamtWidth = presettingEntity.w;
            dataItemProject.originalStreamtHeight = presettingEntity.h;
            // Resizes from the project's current stream size, not the original size just restored.
            // With resolution 0, adjustToResolution reads the original size from ProjectManager's
            // current project, not from this argument.
            VeMSize desSize = PresettingSizeUtil.adjustToResolution(new VeMSize(dataItemProject.streamWidth, dataItemProject.streamHeight), res);
            dataItemProject.streamWidth = desSize.width;
            dataItemProject.streamHeight = desSize.height;
        } catch (Exception e) {
            LogUtilsV2.e("PreSettingDBUtil:queryPresetting failed");
        }
    }
}
