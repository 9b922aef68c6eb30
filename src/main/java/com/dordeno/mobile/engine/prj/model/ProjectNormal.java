/*
 * Adds nothing to ProjectBase; the constructor only forwards the given project type.
 */
package com.dordeno.mobile.engine.prj.model;

public class ProjectNormal extends ProjectBase {

    public ProjectNormal(ProjectType projectType) {
        super(projectType);
    }
}
