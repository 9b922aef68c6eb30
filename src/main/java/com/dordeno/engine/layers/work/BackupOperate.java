/*
 * Marker operation holding a unique key: operateRun succeeds without touching the comp, and the
 * null refresh event means the player is not refreshed.
 */
package com.dordeno.engine.layers.work;

import jallarix.engine.aecomp.QAEBaseComp;

public class BackupOperate extends RecorderParams {
    private String uniqueKey;

    BackupOperate(String uniqueKey) {
        super((String) null);
        this.uniqueKey = uniqueKey;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    @Override
    protected boolean operateRun(QAEBaseComp param) {
        return true;
    }

    @Override
    protected PlayerRefreshListener.RefreshEvent getPlayRefreshEvent() {
        return null;
    }

}
