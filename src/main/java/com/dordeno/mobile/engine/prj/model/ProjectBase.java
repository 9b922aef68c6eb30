/*
 * Pairs a project's kind, Normal or Slide, with the DataItemProject record it wraps. Both are
 * plain fields with a getter and a setter each. The constructor sets the kind, setProjectType can
 * change it later, and the record stays null until setDataItemProject is called.
 */
package com.dordeno.mobile.engine.prj.model;

import com.dordeno.jallarix.sdk.model.editor.DataItemProject;

public abstract class ProjectBase {
    enum ProjectType {Normal, Slide}

    private ProjectType mProjectType;
    private DataItemProject mDataItemProject;

    public ProjectBase(ProjectType projectType) {
        mProjectType = projectType;
    }

    public DataItemProject getDataItemProject() {
        return mDataItemProject;
    }

    public void setDataItemProject(DataItemProject dataItemProject) {
        mDataItemProject = dataItemProject;
    }

    public ProjectType getProjectType() {
        return mProjectType;
    }

    public void setProjectType(ProjectType projectType) {
        mProjectType = projectType;
    }
}
