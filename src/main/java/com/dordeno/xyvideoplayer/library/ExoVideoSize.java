package com.dordeno.xyvideoplayer.library;

/**
 * A video's width and height in pixels.
 */
public class ExoVideoSize {
    public int width;
    public int height;

    public ExoVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
