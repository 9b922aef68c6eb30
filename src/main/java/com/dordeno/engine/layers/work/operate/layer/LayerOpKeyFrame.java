/*
 * Writes keyframe data for a set of keyframe types onto a layer. The target is the layer comp
 * itself, or, for attribute types, its child at group 4 index 0. Types come from addTypes or, when
 * none were added, from iterating the KeyFrameInfo. The update statuses are OR-ed together, so one
 * nonzero status fails the run while the remaining types are still written. Seek is turned off.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.model.keyframe.KeyFrame;
import com.dordeno.engine.layers.model.keyframe.KeyFrameInfo;
import com.dordeno.engine.layers.project.aecomp.AeCompKeyFrameOps;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpKeyFrame extends BaseOperate {

    private final KeyFrameInfo keyFrameInfo;

    /**
     * This list drops duplicates on add. Adding the same type twice, through addTypes or the
     * fallback, keeps one entry in first-added order.
     */
    private final List<KeyFrame.Type> types = new ArrayList<KeyFrame.Type>(10) {
        @Override
        public boolean add(KeyFrame.Type type) {
            return addUnique(type);
        }

        public boolean addUnique(KeyFrame.Type key) {
            if (contains(key)) {
                return false;
            } else {
                return super.add(key);
            }
        }
    };

    public LayerOpKeyFrame(String uuid, KeyFrameInfo keyFrameInfo) {
        super(uuid);
        this.keyFrameInfo = keyFrameInfo;
    }

    /**
     * Null or empty input is ignored, and types accumulate across calls.
     */
    public LayerOpKeyFrame addTypes(KeyFrame.Type... types) {
        if (types == null || types.length == 0) {
            return this;
        }
        Collections.addAll(this.types, types);
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        // The fallback fills the list from the info once. The list keeps its contents, so later
        // runs reuse these types.
        if (types.size() == 0 && keyFrameInfo != null) {
            //noinspection Convert2streamapi
            for (KeyFrame.Type type : keyFrameInfo) {
                types.add(type);
            }
        }
        // With no types and no info to derive them from, the call throws instead of returning
        // false.
        if (types.size() == 0) {
            throw new IllegalArgumentException("Invalid types: " + types);
        }
        int status = 0;
        final QAEBaseComp comp = AeCompUtils.findByUuid(root, uuid);
        // The size is read once from the layer comp and shared by every update, including updates
        // on the attribute child.
        final VeMSize size = AeCompUtils.getSize(comp);
        for (KeyFrame.Type cur : types) {
            QAEBaseComp target = comp;
            if (cur.isAttr()) {
                target = AeCompUtils.findChild(comp, 4, 0);
            }
            if (target == null) {
                QELogger.w(TAG, "operateRun() can not find target for: " + cur);
                // A missing target skips only that type and leaves the status unchanged.
                continue;
            }
            if (keyFrameInfo != null) {
                // For example, statuses 0 and 2 OR to 2, which fails the run.
                status |= AeCompKeyFrameOps.updateKeyFrame(target, cur, keyFrameInfo.get(cur), size);
            }
        }
        return status == 0;
    }

    @Override
    protected QAEBaseComp findSeekTarget(QAEBaseComp root) {
        // 不进行 seek
        return null;
    }

    public KeyFrameInfo getKeyFrameInfo() {
        return keyFrameInfo;
    }

    public List<KeyFrame.Type> getTypes() {
        return types;
    }
}
