package com.dordeno.jallarix.sdk;

import java.util.HashMap;

public interface ProjectOperations {
    void updateParams(String str, HashMap<String, String> hashMap);

    String getPathById(Long l);

    /**
     * Receives progress values forwarded by BaseProjectManager.reportProgress.
     */
    void setProgress(int i);

    String getTemplateExternalFile(long j, int i, int i2);

    Long getProjectId(String str);

    void removeProject(String str);
}
