package com.dordeno.xyvideoplayer.proxy.model;

/**
 * A video to preload: its url, a tag for the logs and its length (ms).
 */
public class VideoItem {
    public String videoUrl;
    public String tag;
    public int videoDuration;
}
