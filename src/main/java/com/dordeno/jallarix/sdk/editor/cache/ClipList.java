/*
 * Keeps an ordered list of ClipData2, created on the first add. Each added clip goes at its own
 * clip index when that index fits, else at the end. addClip raises the dirty flag when the list
 * was empty or when the insert changes which clip leads after any cover. updateDuplicateIndexes
 * numbers clips that share an effect key, and deepCopy clones every clip. Only getClip is
 * synchronized.
 */
package com.dordeno.jallarix.sdk.editor.cache;

import java.util.ArrayList;

/**
 * ClipModel 列表管理类
 */
@Deprecated
public class ClipList implements Cloneable {

    /**
     * Null until the first addClip; every reader checks for null and treats it as empty.
     */
    private ArrayList<ClipData2> clips;
    private boolean dirty = false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    public ClipList deepCopy() throws CloneNotSupportedException {
        ClipList result = (ClipList) super.clone();

        // super.clone shares the list, so the copy gets a new list of deep-copied clips; a null or
        // empty source gives an empty list, never null.
        ArrayList<ClipData2> temps = new ArrayList<>();
        if (clips != null && clips.size() > 0) {
            ClipData2 clip_t = null;
            for (ClipData2 clip : clips) {
                clip_t = clip.deepCopy();
                temps.add(clip_t);
            }
        }

        result.clips = temps;

        return result;
    }

    public synchronized ClipData2 getClip(int index) {
        // A missing list or an out-of-range or negative index gives null instead of throwing.
        if (null == clips || index < 0 || index >= clips.size()) {
            return null;
        }
        try {
            return clips.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getCount() {
        if (clips == null) {
            return 0;
        }
        return clips.size();
    }

    /**
     * 向数组添加元素
     */
    public void addClip(ClipData2 clip) {
        // Checked before inserting, so adding to an empty list always marks the list dirty.
        if (getCount() <= 0) {
            dirty = true;
        }
        if (clips == null) {
            clips = new ArrayList<ClipData2>();
        }
        // Indexes 0 through size insert at that spot and shift later clips; any other index
        // appends. E.g. index 5 in a list of 3 lands at 3, and the clip's stored index is not
        // changed.
        if (clip.getClipIndex() >= 0 && clip.getClipIndex() <= clips.size()) {
            clips.add(clip.getClipIndex(), clip);

            if (getCount() > 0) {
                // Read after the insert, so for an insert at 0 this is the new clip itself: a
                // non-cover new clip marks dirty, a cover one does not.
                ClipData2 clipData = getClip(0);

                if (null != clipData) {

                    boolean isFirst = false;
                    boolean isCover = false;

                    //如果第一个Clip 是封面 并且插入的新的Clip在第二个
                    if (clipData.isCover() && clip.getClipIndex() == 1) {
                        isCover = true;
                    }
                    //如果第一个不是封面 并且插入的是第一个位置上
                    else if (!clipData.isCover() && clip.getClipIndex() == 0) {
                        isFirst = true;
                    }
                    if (isCover || isFirst) {
                        dirty = true;
                    }
                }
            }

        } else {
            clips.add(clip);
        }
    }

    public void releaseAll() {
        if (null == clips) {
            return;
        }
        clips.clear();
    }

    // 识别出重复的
    public void updateDuplicateIndexes() {
        // For each clip with an effect key, dupIndex becomes the count of earlier clips with an
        // equal key, e.g. keys A, B, A, A give 0, 0, 1, 2. Clips without a key keep their old
        // value, and earlier clips with a null key are not counted.
        if (null == clips) {
            return;
        }
        String key = null;
        String otherKey = null;
        int i, j, dupIndex;
        ClipData2 clip = null;
        for (i = clips.size() - 1; i >= 0; i--) {
            clip = clips.get(i);
            if (null == clip) {
                continue;
            }
            key = clip.getEffectKey();
            if (null == key) {
                continue;
            }

            dupIndex = 0;
            for (j = 0; j < i; j++) {
                if (clips.size() <= j) {
                    continue;
                }
                otherKey = clips.get(j).getEffectKey();
                if (null == otherKey) {
                    continue;
                }
                if (key.equals(otherKey)) {
                    dupIndex++;
                }
            }
            // Writes only when the value changes.
            if (clip.getDupIndex() != dupIndex) {
                clip.setDupIndex(dupIndex);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (clips != null) {
            for (ClipData2 c : clips) {
                // Clips are joined with no separator; an empty result falls back to Object's form.
                builder.append(c);
            }
        }
        if (builder.length() > 0) {
            return builder.toString();
        }
        return super.toString();
    }
}
