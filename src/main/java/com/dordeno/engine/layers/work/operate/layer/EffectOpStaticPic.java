/*
 * Toggles the static-picture state of one target, either by uuid through setStaticPic or by
 * position through setStaticPicAt when both a group id and an index are given. Run applies the
 * requested flag and undo applies its inverse through the same exec path, so undo needs no stored
 * prior state. Player pause and refresh are both off, and the custom undo replaces the default
 * one.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.work.ModifyData;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 静帧画面的切换
 */

public class EffectOpStaticPic extends BaseLayerOperate {

    private final int groupId;
    private final int index;
    private final boolean showStaticPic;


    public EffectOpStaticPic(String transUuid, boolean showStaticPic) {
        super(transUuid, null);
        // exec checks for -999 and -1, so leaving them here makes exec fall back to the uuid-only
        // call.
        groupId = -999;
        index = -1;
        this.showStaticPic = showStaticPic;
        isDefaultUndo = false;
    }

    public EffectOpStaticPic(String transUuid, int groupId, int index, boolean showStaticPic) {
        super(transUuid, null);
        this.groupId = groupId;
        this.index = index;
        this.showStaticPic = showStaticPic;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        return exec(root, showStaticPic);
    }

    @Override
    protected boolean operateUndo(QAEBaseComp root) {
        return exec(root, !showStaticPic);
    }

    public boolean exec(QAEBaseComp root, boolean show) {
        int status;
        // Both values must be set to use the positional call. For example, groupId 3 with index -1
        // still goes by uuid.
        if (index != -1 && groupId != -999) {
            status = AeCompProjectOps.setStaticPicAt(root, uuid, groupId, index, show);
        } else {
            status = AeCompProjectOps.setStaticPic(root, uuid, show);
        }
        // Any nonzero status from the ops layer counts as failure.
        return status == 0;
    }

    @Override
    protected ModifyData getModifyData() {
        return null;
    }

    @Override
    protected final boolean isPlayerNeedPause() {
        return false;
    }

    @Override
    protected final boolean isPlayerNeedRefresh() {
        return false;
    }

    @Override
    protected final boolean isDefaultUndo() {
        // Description: 使用自定义的撤销逻辑
        return false;
    }
}
