/*
 * Serializable holder for a clip's frame width, frame height and duration, with an emptiness check
 * on the dimensions.
 */
package com.dordeno.engine.layers.entity;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 4532897491954078801L;
    public int frameWidth;      //素材宽高
    public int frameHeight;     //素材宽高
    public int duration;

    public VideoInfo() {
    }

    public VideoInfo(int w, int h, int t) {
        frameWidth = w;
        frameHeight = h;
        duration = t;
    }

    /**
     * Returns true when either dimension is exactly 0. Negative sizes do not count as empty.
     */
    public boolean isNoSize() {
        if (0 == frameHeight || 0 == frameWidth) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "frameWidth=" + frameWidth +
                ", frameHeight=" + frameHeight +
                ", duration=" + duration +
                '}';
    }
}
