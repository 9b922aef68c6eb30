/*
 * Writes new text into a theme subtitle layer by passing the layer object itself, not a uuid, to
 * AeCompProjectOps.setThemeText; success is a 0 return code.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.newlayer.impl.ThemeSubtitleLayer;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 主题字幕，操作。
 */
public class SubtitleOpThemeText extends BaseOperate {

    public static final String TAG = "ThemeModifyTitleOperate";
    private final String text;

    /**
     * 构造方法
     *
     * @param layer 主题子图层
     * @param text  新文字
     */
    public SubtitleOpThemeText(ThemeSubtitleLayer layer, String text) {
        super(layer);
        this.text = text;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        // Fails without touching the composition when no layer is set.
        if (layer == null) return false;

        // The constructor accepts only a ThemeSubtitleLayer, and this cast relies on that.
        return AeCompProjectOps.setThemeText(comp, (ThemeSubtitleLayer) layer, text) == 0;
    }
}
