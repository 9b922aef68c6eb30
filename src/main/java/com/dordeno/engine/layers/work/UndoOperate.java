/*
 * Holds a reference to another operation, its source, and does no project work of its own. Its run
 * step reports false, it returns no refresh event, backup or stream size, never pauses the player,
 * and does not itself support undo.
 */
package com.dordeno.engine.layers.work;

import com.dordeno.engine.layers.entity.VeMSize;

public final class UndoOperate extends BaseOperate<Object> {

    /**
     * Stored as passed to the constructor and returned unchanged by getSrcOperate.
     */
    private final BaseOperate<?> srcOperate;

    public UndoOperate(BaseOperate<?> srcOperate) {
        this.srcOperate = srcOperate;
    }

    public BaseOperate<?> getSrcOperate() {
        return srcOperate;
    }

    @Override
    public final boolean operateRun(Object preOperate) {
        return false;
    }

    @Override
    protected final PlayerRefreshListener.RefreshEvent getPlayRefreshEvent() {
        return null;
    }

    @Override
    protected void releaseBackUp(Object backUpResult) {
    }

    @Override
    protected Object backupProject(Object curOperate) {
        return null;
    }

    @Override
    protected VeMSize getStreamSize(Object streamData) {
        return null;
    }

    @Override
    public boolean supportUndo() {
        return false;
    }

    @Override
    protected boolean isPlayerNeedPause() {
        return false;
    }
}
