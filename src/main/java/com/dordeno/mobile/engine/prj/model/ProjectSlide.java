/*
 * Adds nothing to ProjectBase; the constructor only forwards the given project type.
 */
package com.dordeno.mobile.engine.prj.model;

public class ProjectSlide extends ProjectBase {

    public ProjectSlide(ProjectType projectType) {
        super(projectType);
    }
}
