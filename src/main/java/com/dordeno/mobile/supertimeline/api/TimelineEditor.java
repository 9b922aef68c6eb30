/*
 * Declares the clip-track editing contract: clips are added, inserted, moved, trimmed, split,
 * swapped, replaced and removed as ClipBean objects. The boolean switches at the end set magnet,
 * auto-scroll, ripple, link and lock modes without naming any clip.
 */
package com.dordeno.mobile.supertimeline.api;

import com.dordeno.mobile.supertimeline.bean.ClipBean;

import java.util.List;

public interface TimelineEditor {

    /**
     * 重置
     */
    void reset();

    /**
     * Returns the clips as a List of ClipBean, while replaceClipSource and moveClipIndex address
     * clips by int index instead of by bean.
     */
    List<ClipBean> getClips();

    /**
     * 插入一个片段到指定位置
     */
    void insertClip(int index, ClipBean clipBean);

    /**
     * 增加片段到轨道
     */
    void addClip(ClipBean clipBean);

    /**
     * 移动一个片段
     */
    void moveClip(ClipBean clipBean, long start);

    /**
     * 改变一个片段选的裁剪时间
     */
    void trimClip(ClipBean clipBean, long trimStart, long trimEnd);

    /**
     * 交换两个片段
     */
    void swapClips(ClipBean clipBean1, ClipBean clipBean2);

    /**
     * 分割片段
     */
    void splitClip(ClipBean targetBean, List<Long> cutPoints);

    /**
     * 设置片段标记
     */
    void setClipFlags(ClipBean targetBean, boolean isKeepTone, boolean isMute);

    /**
     * 移动片段位置
     */
    void moveClipIndex(int fromIndex, int toIndex);

    /**
     * 删除一个片段
     */
    void removeClip(ClipBean clipBean);

    /**
     * 替换片段
     */
    void replaceClip(ClipBean oldClip, ClipBean newBean);

    /**
     * 替换片段的源文件
     */
    void replaceClipSource(int index, String filePath, boolean isEndFilm);

    /**
     * 定位到具体的时间
     */
    void seekTo(long currentPos);

    /**
     * 选中一个片段
     */
    void selectClip(ClipBean clipBean);

    void deleteClip(ClipBean clipBean);


    ClipBean findClipById(String clipId);

    /**
     * 删除所有片段
     */
    void removeAll();

    /**
     * These boolean switches set track-wide modes rather than acting on one clip.
     */
    void setMagnetEnabled(boolean enable);

    void setAutoScrollEnabled(boolean enable);

    void setRippleEnabled(boolean enable);

    void setLinked(boolean link);

    void setLocked(boolean lock);


}
