/*
 * Layer that owns child layers, indexed twice: by uuid in a concurrent map and by group id in a
 * Groups container. addLayer and removeLayer keep both indexes and the child's parent link in
 * step, then report the change through onLayerAdded, onLayerUpdated or onLayerRemoved, which also
 * forward the event to the root group. Uuid lookups search this group, its direct children, then
 * each child subtree in turn.
 */
package com.dordeno.engine.layers.model.newlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LayerGroup extends Layer implements LayerParent {
    /**
     * 拥有当前Group下所有children的集合
     */
    private final Map<String, Layer> children = new ConcurrentHashMap<>();

    /**
     * 集合数据容器，按照{@link Layer.Builder#groupId}分组
     */
    private final Groups<Layer> groups;

    protected LayerGroup(Layer.Builder<?, ?> builder) {
        super(builder);
        // The Groups container is keyed by the builder's uuid.
        groups = new Groups<>(builder.uuid);
    }

    /**
     * 根据uuid遍历查找子Layer
     */
    @Override
    @SuppressWarnings("unchecked")
    protected <T extends Layer> T getLayerTraversal(String uuid) {
        // Checks this group's own uuid first, then the direct children map, then recurses into
        // each child; map iteration order decides which match wins when uuids repeat across
        // subtrees.
        T layer = super.getLayerTraversal(uuid);
        if (layer != null) {
            return layer;
        }

        layer = (T) children.get(uuid);
        if (layer != null) {
            return layer;
        }

        for (final Layer child : children.values()) {
            layer = child.getLayer(uuid);
            if (layer != null) {
                return layer;
            }
        }
        return null;
    }

    @Override
    public void removeLayers(int groupId) {
        // Removes each member of the group by uuid, so the children map, the group index and each
        // parent link are all updated.
        for (Layer layer : getLayers(groupId)) {
            removeLayer(layer.getUuid());
        }
    }

    @Override
    public final Group<Layer> getLayers(int groupId) {
        return groups.get(groupId);
    }

    @Override
    public final Group<Layer> getLayers(int[] groupIds) {
        // A null or empty id array yields a new empty Group tagged -999.
        if (groupIds == null || groupIds.length == 0) {
            return new Group<>(-999);
        }

        if (groupIds.length == 1) {
            // A single id returns the stored group object itself, not a copy.
            return groups.get(groupIds[0]);
        }

        // Several ids are merged into one new list in the order given, e.g. ids {2, 1} list group
        // 2's layers before group 1's.
        List<Layer> result = new ArrayList<>();
        for (final int groupId : groupIds) {
            result.addAll(groups.get(groupId).getData());
        }
        return new Group<>(-999, result);
    }

    /**
     * 添加一个Layer
     */
    @Override
    public final Layer addLayer(Layer layer) {
        // ConcurrentHashMap rejects null keys, so a layer with a null uuid throws here. An
        // existing child with the same uuid is replaced: the old one is detached, and an update
        // rather than an add is reported. Returns the replaced layer, or null.
        // Throws if the layer already has a parent.
        layer.assignParent(this);
        Layer oldLayer = children.put(layer.uuid, layer);
        if (oldLayer != null) {
            oldLayer.assignParent(null);
            onLayerUpdated(layer);
        } else {
            onLayerAdded(layer);
        }
        return oldLayer;
    }

    /**
     * 移除一个Layer
     */
    @Override
    public final void removeLayer(String uuid) {
        Layer oldLayer = children.remove(uuid);
        if (oldLayer == null) {
            return;
        }
        onLayerRemoved(oldLayer);
        oldLayer.assignParent(null);
    }

    @Override
    public String toString() {
        return children.size() > 0 ? getName() + "{" + children.values() + "}" : getName();
    }

    @Override
    public <T extends Layer> T getLayer(int groupId, int index) {
        // A negative index throws before the group is read, while a missing or empty group returns
        // null for any non-negative index; otherwise an index at or beyond the size throws.
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index: " + index);
        }

        Group<Layer> group = getLayers(groupId);
        if (group == null || group.size() == 0) {
            return null;
        }

        if (index >= group.size()) {
            throw new ArrayIndexOutOfBoundsException(
                    "index: " + index + ", length: " + group.size()
            );
        }

        @SuppressWarnings("unchecked") final T layer = (T) group.get(index);
        return layer;
    }

    /**
     * 当添加一个Layer
     */
    protected void onLayerAdded(Layer layer) {
        // Only the direct parent files the layer in its groups; a root reached through forwarding
        // sees a layer whose parent is another group and skips this step.
        if (layer.getParent() == this) {
            groups.put(layer.groupId, layer);
        }
        LayerGroup root = getRoot();
        // Forwards to the root once; the root's getRoot returns itself, so the forwarded call
        // stops there.
        if (!(this.equals(root))) {
            root.onLayerAdded(layer);
        }
    }

    /**
     * 当移除一个Layer
     */
    protected void onLayerRemoved(Layer layer) {
        // removeLayer clears mParent only after this event, so the direct parent still passes this check and
        // drops the layer from its groups.
        if (layer.getParent() == this) {
            groups.remove(layer.groupId, layer);
        }
        LayerGroup root = getRoot();
        if (!(this.equals(root))) {
            root.onLayerRemoved(layer);
        }
    }

    /**
     * 当更新一个Layer时
     * <p>
     * 更新一般指的是uuid相同的情况下替换了新的子Layer
     */
    protected void onLayerUpdated(Layer layer) {
        if (layer.getParent() == this) {
            // Replaces the entry for this layer in its group, which is why addLayer reports a
            // same-uuid replacement as an update instead of an add.
            Layer oldLayer = groups.update(layer.groupId, layer);
        }
        LayerGroup root = getRoot();
        if (!(this.equals(root))) {
            root.onLayerUpdated(layer);
        }
    }
}
