/*
 * Keeps key frames grouped by Type, with one list per type in a HashMap. get(type) creates and
 * stores an empty list on first use, so list lookups never return null, and add, the time-based
 * lookups and remove all work on that stored list directly. Frames are appended in call order and
 * stay unsorted until sortData() orders every list by relativeTime. clone() builds a new map and
 * copies each list, so the copy shares no lists with the original.
 */
package com.dordeno.engine.layers.model.keyframe;

import com.dordeno.engine.layers.model.QObj;
import com.dordeno.engine.layers.model.keyframe.impl.AttrKeyFrame;
import com.dordeno.engine.layers.utils.ListCloneUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class KeyFrameInfo implements QObj<KeyFrameInfo>, Iterable<KeyFrame.Type> {

    private static final long serialVersionUID = 7860628204566863727L;

    /**
     * Values can be empty lists, because any read through get(type) inserts one.
     */
    private KeyFrames frameMap = new KeyFrames(16);

    /**
     * Stores the caller's list itself, replacing any list already held for that type, so later add
     * calls change the caller's list too.
     */
    public final <T extends KeyFrame> void put(KeyFrame.Type type, List<T> list) {
        frameMap.put(type, list);
    }

    /**
     * 添加一个keyFrame
     * col ADD_KEY_FRAME
     *
     * @param target KeyFrame
     * @param <T>    KeyFrame 子类
     */
    public final <T extends KeyFrame> void add(T target) {
        // A null frame is ignored instead of being stored.
        if (target == null) {
            return;
        }

        get(target.getType()).add(target);
    }

    public final void update(KeyFrame.Type type, int relativeTime, double attrValue) {
        // Frames under this type must be AttrKeyFrame instances, or the implicit cast throws
        // ClassCastException. When no frame exists at that time, nothing changes.
        final AttrKeyFrame data = get(type, relativeTime);
        if (data == null) {
            return;
        }
        data.attrValue = attrValue;
    }

    /**
     * Returns null, not an empty list, when no types are given. Otherwise it joins each type's
     * list into a new list in argument order, so a type passed twice shows its frames twice. It
     * also creates empty entries for types that had none.
     */
    public <T extends KeyFrame> List<T> get(KeyFrame.Type... types) {
        if (types == null || types.length == 0) {
            return null;
        }
        List<T> res = new ArrayList<>();
        for (KeyFrame.Type type : types) {
            res.addAll(get(type));
        }
        return res;
    }

    /**
     * 按key获取对应类型的关键帧列表
     *
     * @param key key
     * @param <T> T
     * @return 关键帧列表
     */
    public final <T extends KeyFrame> List<T> get(String key) {
        // Throws IllegalArgumentException for an unknown key, from Type.of.
        return get(KeyFrame.Type.of(key));
    }

    public final <T extends KeyFrame> List<T> get(KeyFrame.Type type) {
        // The cast is unchecked: a wrong T shows up only when the caller reads elements. The list
        // returned is the stored one, so changes to it show in this object, and even read-only
        // calls add map keys, which iterator() and clone() then see.
        List<T> list = (List<T>) frameMap.get(type);
        if (list == null) {
            // 确保list不为空
            frameMap.put(type, list = new ArrayList<>());
        }
        return list;
    }

    public final <T extends KeyFrame> T get(String key, int relativeTime) {
        return get(KeyFrame.Type.of(key), relativeTime);
    }

    /**
     * Linear scan that returns the first frame whose relativeTime equals the given time, or null
     * if there is none.
     */
    public final <T extends KeyFrame> T get(KeyFrame.Type type, int relativeTime) {
        final List<T> list = get(type);
        if (list.size() == 0) {
            return null;
        }
        for (T keyFrameData : list) {
            if (keyFrameData.relativeTime == relativeTime) {
                return keyFrameData;
            }
        }
        return null;
    }

    /**
     * 移除指定的key frame
     * col REMOVE_KEY_FRAME
     *
     * @param key          key
     * @param relativeTime 相对时间
     * @return 是否移除
     */
    public final boolean remove(String key, int relativeTime) {
        return remove(KeyFrame.Type.of(key), relativeTime);
    }


    /**
     * Removes only the first frame at that time when several share it, and returns false when none
     * matches.
     */
    public final boolean remove(KeyFrame.Type type, int relativeTime) {
        final List<?> list = get(type);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final KeyFrame keyFrameData = (KeyFrame) list.get(i);
                if (keyFrameData.relativeTime == relativeTime) {
                    return null != list.remove(i);
                }
            }
        }
        return false;
    }


    /**
     * 对数据进行排序
     */
    public void sortData() {
        // Sorts in place with KeyFrame.compareTo, so each list ends up in ascending relativeTime
        // and equal times keep their insertion order.
        for (List<? extends KeyFrame> list : frameMap.values()) {
            Collections.sort(list);
        }
    }

    /**
     * 是否存在 关键帧
     * col HAD_KEY_FRAMES
     *
     * @return 是否存在
     */
    public boolean isHadKeyFrame() {
        // Only position-like types count, so a container holding only mask attribute frames
        // reports false here.
        for (final KeyFrame.Type type : KeyFrame.Type.POSITION_TYPES) {
            if (get(type).size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public KeyFrameInfo clone() {
        try {
            KeyFrameInfo obj = (KeyFrameInfo) super.clone();
            // super.clone() would share frameMap, so a fresh map sized to the current entry count
            // is built. Each list is copied with ListCloneUtils.cloneList, and the raw List cast
            // fits the wildcard element type.
            obj.frameMap = new KeyFrames(frameMap.size());
            for (KeyFrame.Type type : frameMap.keySet()) {
                obj.frameMap.put(type, ListCloneUtils.cloneList((List) frameMap.get(type)));
            }
            return obj;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        // Prints the map only when isHadKeyFrame() is true and prints "KeyFrameInfo{}" otherwise.
        // Its check can insert empty lists into the map.
        return "KeyFrameInfo{" + (isHadKeyFrame() ? frameMap : "") + '}';
    }

    @Override
    public final Iterator<KeyFrame.Type> iterator() {
        // Yields every type with a stored list, including empty ones created by get.
        return frameMap.keySet().iterator();
    }

    /**
     * Subclassed only to change toString.
     */
    private static class KeyFrames extends HashMap<KeyFrame.Type, List<? extends KeyFrame>> {

        private KeyFrames(int capacity) {
            super(capacity);
        }

        @Override
        public String toString() {
            // Writes type names through name() instead of Type.toString(), which would add the
            // keys, and prints null or empty lists as []. For example: {Position=[KeyFrame{...}],
            // Scale=[]}. HashMap sets the order of entries.
            Iterator<Entry<KeyFrame.Type, List<? extends KeyFrame>>> it = entrySet().iterator();
            if (!it.hasNext()) {
                return "{}";
            }

            StringBuilder sb = new StringBuilder();
            sb.append('{');
            for (; ; ) {
                Entry<KeyFrame.Type, List<? extends KeyFrame>> e = it.next();
                KeyFrame.Type key = e.getKey();
                List<? extends KeyFrame> value = e.getValue();
                sb.append(key == null ? null : key.name());
                sb.append('=');
                if (value == null || value.size() == 0) {
                    value = Collections.emptyList();
                }
                sb.append(value);
                if (!it.hasNext()) {
                    return sb.append('}').toString();
                }
                sb.append(',').append(' ');
            }
        }
    }
}
