package com.dordeno.jallarix.sdk.editor;

/**
 * One transform key frame of a clip: centre, size ratios and rotation at a time relative to the
 * clip, plus the matching time in the source.
 */
public class ClipKeyFrame implements java.io.Serializable {
    public float centerX;
    public float centerY;
    public float widthRatio;
    public float heightRatio;
    public float rotation;
    public int relativeTime;
    public int sourceTime;

    public ClipKeyFrame(float centerX, float centerY, float widthRatio, float heightRatio, float rotation,
                        int relativeTime, int sourceTime) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.rotation = rotation;
        this.relativeTime = relativeTime;
        this.sourceTime = sourceTime;
    }

    public ClipKeyFrame(ClipKeyFrame other) {
        this(other.centerX, other.centerY, other.widthRatio, other.heightRatio, other.rotation,
                other.relativeTime, other.sourceTime);
    }
}
