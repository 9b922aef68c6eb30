/*
 * Sets letter and line spacing for one text item of a subtitle layer, item 0 by default. An
 * optional Rect set through setTextRect is passed along with the spacing. Success is a 0 return
 * code.
 */
package com.dordeno.engine.layers.work.operate.layer;

import android.graphics.Rect;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 设置字幕图层 字间距与行间距，操作
 */
public class SubtitleOpSpace extends BaseSubtitleOp {
    private final float wordSpace;
    private final float lineSpace;
    /**
     * Optional; it stays null unless setTextRect is called and is passed to setTextSpace as it is.
     */
    private Rect textRect;

    public SubtitleOpSpace(String layerUUID, float wordSpace, float lineSpace) {
        this(layerUUID, 0, wordSpace, lineSpace);
    }

    public SubtitleOpSpace(String layerUUID, int textIndex,float wordSpace, float lineSpace) {
        super(layerUUID, textIndex);
        this.wordSpace = wordSpace;
        this.lineSpace = lineSpace;
    }

    public SubtitleOpSpace setTextRect(Rect rect){
        textRect = rect;
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        // The argument order puts lineSpace before wordSpace, the reverse of the constructor's
        // order.
        int retCode = AeCompProjectOps.setTextSpace(comp, uuid, lineSpace,wordSpace, textIndex, textRect);
        return retCode == 0;
    }
}
