/*
 * Inserts one or more layers under a parent group, collects the uuids the engine assigns, and can
 * move them into consecutive slots starting at a given index. operateRun fills newUuids, then sets
 * parentUuid and uuid so the later seek and modify-data steps can find the result. findSeekTarget
 * and getModifyData read the index and group id left on the inherited fields. A single layer is
 * wrapped as a one-element list, so every constructor ends in the list constructor.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.BaseOperate;
import com.dordeno.engine.layers.work.ModifyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpAdd extends BaseOperate {

    /**
     * Layers to insert, in order. The first also becomes the base layer that getModifyData reads
     * its group id from.
     */
    protected final List<Layer> layers;
    /**
     * Each run fills this with the uuids assigned to the inserted layers, in the same order as
     * layers.
     */
    protected final List<String> newUuids;

    // 新增图层的起始位置 (小于 0 表示不移动)
    public LayerOpAdd(String groupUuid, Layer modifyEntity) {
        this(groupUuid, modifyEntity, -1);
    }

    public LayerOpAdd(String groupUuid, Layer modifyEntity, int idx) {
        this(groupUuid, Collections.singletonList(modifyEntity), idx);
    }

    public LayerOpAdd(String groupUuid, List<Layer> entities) {
        this(groupUuid, entities, -1);
    }

    public LayerOpAdd(String groupUuid, List<Layer> entities, int idx) {
        super((String) null);
        parentUuid = groupUuid;
        layers = entities;
        newUuids = new ArrayList<>(entities.size());
        index = idx;
        // entities must hold at least one layer, because an empty list throws here.
        layer = entities.get(0);
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        // Cleared so that a repeated run does not append to the uuids of an earlier run.
        newUuids.clear();
        List<AeCompProjectOps.CameraInfoListener> list = AeCompProjectOps.insertLayers(root, parentUuid, layers);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            final AeCompProjectOps.CameraInfoListener infoListener = list.get(i);
            // The i-th result matches the i-th layer, which lets the log name the failing layer.
            // The first failure ends the run.
            if (AeCompUtils.isFailed(infoListener.code)) {
                QELogger.w(TAG, "insert failed at " + layers.get(i) + ", code: " + infoListener.code);
                return false;
            }
            newUuids.add(infoListener.uuid);
        }

        // Description: 调整到指定位置
        if (index >= 0) {
            QELogger.w(TAG, "start move layer index: " + index + ", size: " + newUuids.size());
            int count = newUuids.size();
            // Each new layer goes to index + i. With index 2 and three layers, they land at 2, 3
            // and 4 in insertion order.
            for (int i = 0; i < count; i++) {
                if (!new FaceBeautyHelper(newUuids.get(i), index + i).operate(root)) {
                    return false;
                }
            }
        }

        // Description: 更新 parentUuid
        if (parentUuid == null) {
            // When no group uuid was given, the root's own uuid is recorded as the parent.
            parentUuid = AeCompUtils.getUuid(root);
        }
        // Description: 更新 uuid 用于 seek
        if (newUuids.size() > 0) {
            // The first new layer becomes the uuid used for seeking.
            uuid = newUuids.get(0);
        }
        return true;
    }

    @Override
    protected QAEBaseComp findSeekTarget(QAEBaseComp root) {
        // After a move, the seek target is found by group id and start index. Otherwise it is
        // found by the first new uuid.
        return (index >= 0 ? AeCompUtils.findChild(root, groupId, index) : AeCompUtils.findByUuid(root, uuid));
    }

    @Override
    protected ModifyData getModifyData() {
        final ModifyData modifyData = super.getModifyData();
        // An add is reported as a resolution-type change, carrying the first layer's group id and
        // the start index.
        modifyData.extra = ModifyData.ModifyType.MODIFY_TYPE_RESOLUTION;
        modifyData.groupId = layer.getGroupId();
        modifyData.index = index;
        return modifyData;
    }

    public List<String> getNewUuids() {
        return newUuids;
    }
}
