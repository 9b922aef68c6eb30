/*
 * Ordered, serializable list of items tagged with a group id, kept in a copy-on-write list so
 * iteration sees a snapshot while other threads modify it. Reads are public, while add, set and
 * remove are package-private, so changes go through Groups in this package. Equality and hash use
 * both the id and the list contents.
 */
package com.dordeno.engine.layers.model.newlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <pre>
 *      desc   : 轨道 组
 * </pre>
 */
public final class Group<T> implements Serializable, Iterable<T> {

    /**
     * <pre>
     *     desc   : UID
     * </pre>
     */
    private static final long serialVersionUID = -7239240431706523170L;
    /**
     * <pre>
     *     desc   : 所属轨道ID
     * </pre>
     */
    private final int groupId;
    /**
     * <pre>
     *     desc   : 数据
     * </pre>
     */
    private final List<T> data;

    public Group(int groupId) {
        this(groupId, new ArrayList<>(4));
    }

    public Group(Group<T> src) {
        // The source's items go through the main constructor, which copies them into a new
        // copy-on-write list, so the two groups do not share a list.
        this(src.groupId, src.data);
    }
    public Group(int groupId, List<T> data) {
        this.groupId = groupId;
        this.data = new CopyOnWriteArrayList<>(data);
    }

    public int getGroupId() {
        return groupId;
    }

    public T get(int index) {
        return data.get(index);
    }

    public int size() {
        return data.size();
    }

    public int indexOf(T o) {
        return data.indexOf(o);
    }

    /**
     * A negative index appends instead of replacing.
     */
    void set(int index, T layer) {
        if (index < 0) {
            data.add(layer);
        } else {
            data.set(index, layer);
        }
    }

    void add(T t) {
        data.add(t);
    }

    void remove(T t) {
        data.remove(t);
    }

    /**
     * Returns the live list, so changes made through it show up in this group.
     */
    public List<T> getData() {
        return data;
    }

    @Override
    public Iterator<T> iterator() {
        return data.iterator();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Group<?> that = (Group<?>) o;
        return groupId == that.groupId && data.equals(that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupId, data);
    }

    @Override
    public String toString() {
        return "Group{" +
                "groupId=" + groupId +
                ", data: " + data +
                '}';
    }
}
