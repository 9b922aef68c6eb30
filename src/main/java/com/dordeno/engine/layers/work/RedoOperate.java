/*
 * Wraps another operation for redo and does no work itself. Its operateRun always fails, it claims
 * no undo support, keeps no snapshot, and reports no stream size or refresh event. It also never
 * asks for a player pause.
 */
package com.dordeno.engine.layers.work;

import com.dordeno.engine.layers.entity.VeMSize;

public final class RedoOperate extends BaseOperate<Object> {

    private final BaseOperate<?> srcOperate;
    public RedoOperate(BaseOperate<?> operate) {
        srcOperate = operate;
    }

    public BaseOperate<?> getSrcOperate() {
        return srcOperate;
    }

    @Override
    public boolean supportUndo() {
        return false;
    }

    /**
     * Final and always false, so syncRun on this wrapper reports failure and skips refresh and
     * save.
     */
    @Override
    public final boolean operateRun(Object curProject) {
        return false;
    }

    @Override
    protected Object backupProject(Object project) {
        return null;
    }

    @Override
    protected void releaseBackUp(Object o) {

    }

    @Override
    protected final PlayerRefreshListener.RefreshEvent getPlayRefreshEvent() {
        return null;
    }

    @Override
    protected VeMSize getStreamSize(Object project) {
        return null;
    }

    @Override
    protected boolean isPlayerNeedPause() {
        return false;
    }
}
