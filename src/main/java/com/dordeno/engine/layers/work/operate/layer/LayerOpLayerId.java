/*
 * Assigns layer ids to one or more layers, storing uuid and id pairs in one flat list. The run
 * walks the pairs in insertion order and stops at the first failed update. getLayerIds rebuilds
 * the pairs as an ordered map.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpLayerId extends BaseLayerOperate {

    // uuid 与 layerId 交替存放
    private final List<Object> layerIds = new ArrayList<>(8);

    public LayerOpLayerId(String uuid, float layerId) {
        super(uuid);
        add(uuid, layerId);
    }

    public LayerOpLayerId add(String uuid, float layerId) {
        // Even slots hold the uuid and odd slots the boxed float id, for example ["a", 1.0f, "b",
        // 2.0f].
        layerIds.add(uuid);
        layerIds.add(layerId);
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        final int size = layerIds.size();
        // Steps by two, so slot i is the uuid and slot i + 1 is its id.
        for (int i = 0; i < size; i += 2) {
            if (AeCompUtils.isFailed(AeCompProjectOps.updateLayerId(root, (String) layerIds.get(i), (float) layerIds.get(i + 1)))) {
                return false;
            }
        }
        return true;
    }

    public Map<String, Float> getLayerIds() {
        // A uuid added twice keeps its last id but its first position, because LinkedHashMap keeps
        // insertion order when a key is put again.
        final Map<String, Float> map = new LinkedHashMap<>(layerIds.size() / 2);
        final int size = layerIds.size();
        for (int i = 0; i < size; i += 2) {
            map.put((String) layerIds.get(i), (float) layerIds.get(i + 1));
        }
        return map;
    }
}
