/*
 * Plain mutable holder for two ints, a project's maximum scene count and its duration, read and
 * written through getters and setters that check nothing.
 */
package com.dordeno.vivacut.router.model;

public class ProjectVvcExtends {
    //工程当中的最大的场景数量
    private int mMaxScenes;
    //时长
    private int mDuration;

    public int getmMaxScenes() {
        return mMaxScenes;
    }

    public void setmMaxScenes(int mMaxScenes) {
        this.mMaxScenes = mMaxScenes;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }
}
