/*
 * Maps group ids to Group instances for one parent id and creates a group the first time an id is
 * used. put, remove and update all go through get, so they never meet a missing group.
 */
package com.dordeno.engine.layers.model.newlayer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *      desc   : 组 容器
 * </pre>
 */
public final class Groups<T> implements Serializable {

    /**
     * <pre>
     *     desc   : UID
     * </pre>
     */
    private static final long serialVersionUID = -6391238460446617482L;
    /**
     * <pre>
     *     desc   : 父UUID.
     * </pre>
     */
    private final String parentUuid;
    /**
     * <pre>
     *     desc   : 轨道组
     * </pre>
     */
    private final Map<Integer, Group<T>> groups;

    public Groups(String parentUuid) {
        this.parentUuid = parentUuid;
        this.groups = new ConcurrentHashMap<>(4);
    }

    /**
     * Adds without checking for duplicates; use update to replace an equal item.
     */
    public void put(int groupId, T layer) {
        get(groupId).add(layer);
    }

    public void remove(int groupId, T layer) {
        get(groupId).remove(layer);
    }

    /**
     * Finds the layer by equals: when an equal item exists it is replaced and the old instance
     * returned, otherwise the layer is appended and null returned.
     */
    public T update(int groupId, T layer) {
        Group<T> group = get(groupId);
        int index = group.indexOf(layer);
        if (index >= 0) {
            T old = group.get(index);
            group.set(index, layer);
            return old;
        } else {
            group.add(layer);
            return null;
        }
    }

    public Group<T> get(int groupId) {
        // Through computeIfAbsent, even a plain read creates and keeps an empty group, which
        // counts toward size().
        return groups.computeIfAbsent(groupId, id -> new Group<>(id));
    }

    public int size() {
        return groups.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Groups<?> that = (Groups<?>) o;
        return parentUuid.equals(that.parentUuid) &&
                groups.equals(that.groups);
    }

    @Override
    public int hashCode() {
        return Objects.hash(parentUuid, groups);
    }

    @Override
    public String toString() {
        return "Groups{" +
                "parent='" + parentUuid + '\'' +
                ", groups: " + groups +
                '}';
    }
}
