package com.dordeno.engine.layers.work;

import com.dordeno.engine.layers.entity.VeMSize;

public interface IStreamSizeListener<Project> {
    /**
     * Stream Size change
     * @param oldVasSize
     * @param newVasSize
     */
    BaseOperate<Project> createSizeChangeOperate(VeMSize oldVasSize, VeMSize newVasSize);
}
