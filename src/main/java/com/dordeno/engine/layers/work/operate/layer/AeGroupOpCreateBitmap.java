/*
 * Captures a bitmap of the layer with the given uuid while the player is handled, then exposes it
 * through getBitmap. The project is not changed, so the run step just succeeds, with no refresh
 * event, modify data or undo.
 */
package com.dordeno.engine.layers.work.operate.layer;

import android.graphics.Bitmap;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;
import com.dordeno.engine.layers.work.IEngine;
import com.dordeno.engine.layers.work.ModifyData;
import com.dordeno.engine.layers.work.PlayerRefreshListener;

import jallarix.engine.aecomp.QAEBaseComp;

public class AeGroupOpCreateBitmap extends BaseLayerOperate {

    /**
     * Volatile because handleWithPlayer writes it and getBitmap reads it, so a reader on another
     * thread sees the capture; null until then.
     */
    private volatile Bitmap mBitmap;

    public AeGroupOpCreateBitmap(String uuid) {
        super(uuid);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    protected void handleWithPlayer(IEngine<QAEBaseComp> engine, PlayerRefreshListener refreshListener) {
        QAEBaseComp project = engine.getProject();
        mBitmap = AeCompProjectOps.captureLayerBitmap(project, uuid, refreshListener);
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

    @Override
    public boolean supportUndo() {
        return false;
    }
}
