/*
 * Callback contract through which the SDK reports progress, updates event parameters, resolves
 * template and project paths and ids, and removes projects.
 */
package com.dordeno.jallarix.sdk;

import java.util.HashMap;

public interface ProjectOperations {
    void updateParams(String eventId, HashMap<String, String> params);

    String getPathById(Long templateId);

    void setProgress(int progress);

    String getTemplateExternalFile(long templateId, int subTemplateId, int fileId);

    Long getProjectId(String path);

    void removeProject(String path);
}
