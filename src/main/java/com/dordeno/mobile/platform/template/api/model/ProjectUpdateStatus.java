package com.dordeno.mobile.platform.template.api.model;

import java.util.List;

/** Which template categories have news since the asked time, and the server's time. */
public class ProjectUpdateStatus {
    public long serverTime;
    public List<Category> list;

    public static class Category {
        public int classificationId;
        public String classificationName;
        public boolean tabFlag;
    }

    /** Whether the category has news. */
    public boolean hasUpdated(int classificationId) {
        if (list == null) {
            return false;
        }
        for (Category category : list) {
            if (category.classificationId == classificationId) {
                return category.tabFlag;
            }
        }
        return false;
    }
}
