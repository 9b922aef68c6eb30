/*
 * Reads the current frame of a layer into a bitmap and pairs it with the layer's position info, so
 * a chroma color can be picked from it. All the work happens in handleWithPlayer. The run step
 * just succeeds and reports no refresh event or modify data. getChromaColor returns the result,
 * which stays null if any step fails.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.entity.ChromaColor;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.project.ops.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.IEngine;
import com.dordeno.engine.layers.work.ModifyData;
import com.dordeno.engine.layers.work.PlayerRefreshListener;

import jallarix.engine.aecomp.QAEBaseComp;
import jallarix.utils.QBitmap;

public class EffectOpCreateChromaColor extends BaseLayerOperate {

    private ChromaColor chromaColor;

    public EffectOpCreateChromaColor(String uuid) {
        super(uuid);
        // Opts out of default undo, because this operation leaves the project unchanged.
        setDefaultUndo(false);
    }

    public ChromaColor getChromaColor() {
        return chromaColor;
    }

    @Override
    protected void handleWithPlayer(IEngine<QAEBaseComp> engine, PlayerRefreshListener refreshListener) {
        QAEBaseComp prjComp = engine.getProject();
        QAEBaseComp comp = AeCompUtils.findComp(prjComp, uuid);
        QBitmap outBitmap = AeCompUtils.createBitmap(comp);
        // Without a bitmap to fill or a listener to reach the player, there is nothing to capture.
        if (outBitmap == null || refreshListener == null) {
            return;
        }

        // The flag read with false is kept as hasRefreshPlayer. The read with true must return
        // true, or the method stops here.
        final boolean hasRefreshPlayer = AeCompProjectOps.getChromaFlag(prjComp, uuid, false);
        if (!AeCompProjectOps.getChromaFlag(prjComp, uuid, true)) {
            return;
        }

        if (!hasRefreshPlayer) {
            // Uses the base class's refresh event, because this class's own override returns null.
            refreshListener.onRefreshPlayer(super.getPlayRefreshEvent());
        }

        // grab the current frame of the layer into the bitmap
        int frame = refreshListener.acquirePlayer().getCurCompFrame(comp, 0, outBitmap);
        QELogger.w("OpCreateChromaColor", "fill comp frame: " + frame);
        // An invalid frame leaves chromaColor unset.
        if (AeCompUtils.isFrameInvalid(frame)) {
            return;
        }

        // Position is resolved relative to the project's root uuid; without it no ChromaColor is
        // built.
        PositionInfo positionInfo = AeCompUtils.findPositionInfo(comp,
                AeCompUtils.getRootUuid(prjComp));
        if (positionInfo != null) {
            chromaColor = new ChromaColor(outBitmap, positionInfo);
        }
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return true;
    }

    @Override
    protected PlayerRefreshListener.RefreshEvent getPlayRefreshEvent() {
        return null;
    }

    @Override
    protected ModifyData getModifyData() {
        return null;
    }
}
