/*
 * Applies the theme file at themePath to the whole project composition rather than to a single
 * layer.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 应用主题，操作项
 */
public class ProjectOpApplyTheme extends BaseOperate {
    private final String themePath;

    public ProjectOpApplyTheme(String themePath) {
        // The cast selects the String constructor of BaseOperate; null means there is no layer
        // uuid.
        super((String) null);
        this.themePath = themePath;
        // Sets the inherited seekTime to 0 for this operation.
        this.seekTime = 0;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return AeCompProjectOps.applyTheme(comp, themePath) == 0;
    }
}
