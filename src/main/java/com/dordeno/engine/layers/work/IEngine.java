/*
 * Engine the operations act on: current project, installing a restored copy, saving, and building
 * size-change operations, with the new size first.
 */
package com.dordeno.engine.layers.work;

import com.dordeno.engine.layers.entity.VeMSize;

public interface IEngine<Project> {
    Project getProject();

    void restoreWorkSpace(Project bakProject);

    void saveWorkSpace();


    BaseOperate<Project> createSizeChangeOperate (VeMSize newVasSize, VeMSize oldVasSize);
}
