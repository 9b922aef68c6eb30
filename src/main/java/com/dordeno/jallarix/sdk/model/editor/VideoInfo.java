package com.dordeno.jallarix.sdk.model.editor;

/**
 * A video file's frame size and duration (ms), as the engine reads them.
 */
public class VideoInfo {
    public int frameWidth;
    public int frameHeight;
    public int duration;

    public VideoInfo() {
    }

    public VideoInfo(int frameWidth, int frameHeight, int duration) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.duration = duration;
    }
}
