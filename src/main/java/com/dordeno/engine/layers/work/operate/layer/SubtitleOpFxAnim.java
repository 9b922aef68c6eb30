/*
 * Works in one of two modes chosen by constructor. With a TextAnim it applies that animation to
 * the subtitle layer; with a boolean it only switches the layer's animation on or off. A null
 * mAnimOn marks apply mode, and run, undo and isDefaultUndo each branch on it.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.effect.TextAnim;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 设置字幕动画，操作。
 */
public class SubtitleOpFxAnim extends BaseLayerOperate {
    private TextAnim anim;
    private Boolean mAnimOn;//null 时应用 anim，否则切换动画开关

    /**
     * The boolean is boxed here, so mAnimOn is never null in this mode and anim stays null.
     */
    public SubtitleOpFxAnim(String layerUUID, boolean animOn) {
        super(layerUUID);
        this.mAnimOn = animOn;
    }

    /**
     * @param layerUUID 字幕图层的UUID。
     * @param textAnim  字幕动画
     */
    public SubtitleOpFxAnim(String layerUUID, TextAnim textAnim) {
        super(layerUUID);
        this.anim = textAnim;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        if (mAnimOn != null) {
            return handleUpdate(comp, mAnimOn);
        } else {
            int retCode = AeCompProjectOps.setFxAnim(comp, uuid, anim);
            return retCode == 0;
        }
    }

    @Override
    protected boolean operateUndo(QAEBaseComp comp) {
        // Apply mode leaves undo to the base class, while toggle mode undoes by writing the
        // opposite flag.
        if (mAnimOn == null) {
            return super.operateUndo(comp);
        } else {
            return handleUpdate(comp, !mAnimOn);
        }
    }

    @Override
    protected boolean isDefaultUndo() {
        // Apply mode reports false; toggle mode defers to the base answer.
        if (mAnimOn == null) {
            return false;
        } else {
            return super.isDefaultUndo();
        }
    }

    private boolean handleUpdate(QAEBaseComp comp, boolean animOn) {
        int retCode = AeCompProjectOps.setFxAnimEnabled(comp, uuid, animOn);
        return retCode == 0;
    }

    /**
     * Returns null for an op built in toggle mode.
     */
    public TextAnim getAnim() {
        return anim;
    }
}
