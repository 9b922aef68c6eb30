/*
 * Resets the project's background music. It then adjusts the refresh event and modify data built
 * by the base class so the player seeks to time 0 and the change is tagged with groupId 1.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.work.BaseOperate;
import com.dordeno.engine.layers.work.ModifyData;
import com.dordeno.engine.layers.work.PlayerRefreshListener;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 重置音乐，操作项
 */
public class ProjectOpResetBgm extends BaseOperate {
    public ProjectOpResetBgm() {
        // The cast chooses the String overload; this op has no layer uuid.
        super((String) null);
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return AeCompProjectOps.resetBgm(comp) == 0;
    }

    @Override
    protected PlayerRefreshListener.RefreshEvent getPlayRefreshEvent() {
        // Keeps the base event and changes only its seekTime.
        PlayerRefreshListener.RefreshEvent refreshEvent = super.getPlayRefreshEvent();
        refreshEvent.seekTime = 0;
        return refreshEvent;
    }

    @Override
    protected ModifyData getModifyData() {
        ModifyData modifyData = super.getModifyData();
        // Only groupId is replaced; every other field comes from the base data.
        modifyData.groupId = 1;
        return modifyData;
    }
}
