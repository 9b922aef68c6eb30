/*
 * An operation that leaves the project untouched and only asks the base flow to save the project.
 * Its run step succeeds at once, and it reports no refresh event, modify data, backup or stream
 * size. It does not pause the player and is not undone by default.
 */
package com.dordeno.engine.layers.work;

import com.dordeno.engine.layers.entity.VeMSize;

public class SavePrjOperate extends BaseOperate<Object> {

    public SavePrjOperate() {
        setNeedSavePrj(true);
    }

    @Override
    protected boolean operateRun(Object preOperate) {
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
    protected final void releaseBackUp(Object backUpResult) {
    }

    @Override
    protected final Object backupProject(Object curOperate) {
        return null;
    }

    @Override
    protected final VeMSize getStreamSize(Object streamData) {
        return null;
    }

    @Override
    protected boolean isPlayerNeedPause() {
        return false;
    }

    @Override
    protected boolean isDefaultUndo() {
        return false;
    }

    @Override
    public String getTaskEqualKey() {
        // Fixed string, so every instance of this class returns the same key.
        return "SavePrjOperate";
    }
}
