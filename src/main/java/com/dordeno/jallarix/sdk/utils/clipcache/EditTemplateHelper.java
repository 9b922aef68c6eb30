/*
 * Static lookups that go through the editor's current ProjectOperations to map a template path to
 * its numeric id and back, and to fetch a template's external file path. Each method falls back to
 * a default value, 0 or an empty string, when EditorManager has no ProjectOperations.
 */
package com.dordeno.jallarix.sdk.utils.clipcache;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.ProjectOperations;
import com.dordeno.jallarix.sdk.utils.LogUtils2;

class EditTemplateHelper {

    static Long getTemplateId(String path) {
        // Stays 0 when no ProjectOperations is available, so callers cannot tell that case apart
        // from a real id of 0.
        Long templateID = 0L;

        ProjectOperations projectOperations = EditorManager.getInstance().getProjectOperations();
        if (projectOperations != null) {
            templateID = projectOperations.getProjectId(path);
        }
        return templateID;
    }

    static String getTemplateNameById(Long templateId) {
        String path = "";

        ProjectOperations projectOperations = EditorManager.getInstance().getProjectOperations();
        if (projectOperations != null) {
            path = projectOperations.getPathById(templateId);
        }
        return path;
    }

    static String getTemplateExternalFile(long templateId, int subTemplateId, int fileId) {
        String filePath = "";

        ProjectOperations projectOperations = EditorManager.getInstance().getProjectOperations();
        if (projectOperations != null) {
            filePath = projectOperations.getTemplateExternalFile(templateId, subTemplateId, fileId);
        }
        // Logged at error level on every call, even when the lookup was skipped and filePath is
        // still empty.
        LogUtils2.e("IEditTemplateListener","getTemplateExternalFile templateID=" + templateId + ",subTemplateID=" + subTemplateId + ",fileID=" + fileId + ",filePath=" + filePath);

        return filePath;
    }
}
