/*
 * Holds the editing state of one clip: its ranges, timing, effect key, duplicate index and
 * playback flags, mostly set through setters. deepCopy, which clone also uses, gives the copy its
 * own QRange objects. getLength derives a length from clipRange, trimRange, endPoint and
 * useTrimEnd. ClipList keeps these clips in order and rewrites dupIndex from their effect keys.
 */
package com.dordeno.jallarix.sdk.editor.cache;

import jallarix.engine.base.QRange;

public class ClipData2 implements Cloneable {

    private int srcIndex;

    private int endPoint;

    public String clipKey;

    /**
     * 媒体动画特效
     */
    private String effectKey;

    /**
     * 片段Count
     */
    private int mTextCount;

    private int mType;

    /**
     * 速度
     */
    private int speed;

    /**
     * 持续时间
     */
    private int duration;

    /**
     * 第几个Clip
     */
    private int mClipIndex;

    /**
     * 现在重复处理 用它保证
     */
    private int dupIndex = 0;

    /**
     * 开始点偏移量
     */
    private int startOffset;

    /**
     * getLength and toString read clipRange; its second value is returned as the length when
     * useTrimEnd is false.
     */
    private QRange clipRange;
    /**
     * Only its second value is used, subtracted in getLength when useTrimEnd is true.
     */
    private QRange trimRange;
    private QRange sourceRange;
    public QRange extraRange;

    private int volume;
    private boolean keepOriginal;
    private boolean keepAspect = false;
    private int layerIndex = 0;
    private boolean muted = false;
    /**
     * Picks the getLength branch: false returns clipRange's second value as is, and true subtracts
     * trimRange's second value from an end point.
     */
    private boolean useTrimEnd;
    private boolean transcoded = false;
    private boolean reversed = false;
    private String reverseFilePath;

    /**
     * Delegates to deepCopy, so clones made through Cloneable never share range instances with the
     * source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    public ClipData2 deepCopy() throws CloneNotSupportedException {
        // Object.clone copies every field shallowly, so the primitives and Strings are already set
        // and only the ranges need new objects.
        ClipData2 clip = (ClipData2) super.clone();

        // Each non-null range is replaced by a new QRange built from the source's range; a null
        // range stays null in the copy.
        if (clipRange != null) {
            clip.clipRange = new QRange(clipRange);
        }
        if (trimRange != null) {
            clip.trimRange = new QRange(trimRange);
        }
        if (sourceRange != null) {
            clip.sourceRange = new QRange(sourceRange);
        }
        if (extraRange != null) {
            clip.extraRange = new QRange(extraRange);
        }

        return clip;
    }

    public void setReversed(boolean isReversed) {
        reversed = isReversed;
    }

    public void setReverseFilePath(String reverseFilePath) {
        this.reverseFilePath = reverseFilePath;
    }

    public void setTranscoded(boolean transcoded) {
        this.transcoded = transcoded;
    }

    public int getDupIndex() {
        return dupIndex;
    }

    public int setDupIndex(int dupIndex) {
        this.dupIndex = dupIndex;
        return dupIndex;
    }


    public int getClipIndex() {
        return this.mClipIndex;
    }

    public void setClipIndex(int index) {
        this.mClipIndex = index;
    }


    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStartOffset() {
        // A negative stored offset reads as 0, e.g. -40 gives 0, while the field itself keeps -40.
        if (startOffset < 0) {
            return 0;
        }
        return this.startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }


    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setSrcIndex(int iClipSrcIndex) {
        this.srcIndex = iClipSrcIndex;
    }

    public int getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(int endPoint) {
        this.endPoint = endPoint;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTextCount(int count) {
        this.mTextCount = count;
    }

    public QRange getClipRange() {
        return this.clipRange;
    }

    public void setClipRange(QRange range) {
        this.clipRange = range;
    }

    public void setEffectKey(String effectKey) {
        this.effectKey = effectKey;
    }

    public String getEffectKey() {
        return this.effectKey;
    }

    public void setSourceRange(QRange range) {
        this.sourceRange = range;
    }

    /**
     * Returns 0 without clipRange. With useTrimEnd false it is clipRange's second value. With it
     * true it is 0 if trimRange is null, else an end minus trimRange's second value; the end is
     * endPoint, or clipRange's second value when endPoint is 0. E.g. clip 5000 and trim 1200:
     * endPoint 0 gives 3800 and endPoint 4000 gives 2800; nothing stops a negative result.
     */
    public int getLength() {
        if (clipRange != null) {
            if (!useTrimEnd) {
                return clipRange.get(1);
            }

            return trimRange != null ? ((endPoint == 0) ? (clipRange.get(1)
                    - trimRange.get(1)) :
                    (endPoint - trimRange.get(1))) : 0;
        }

        return 0;
    }

    @Override
    public String toString() {
        // Prints the two clipRange values when present; otherwise it falls back to Object's
        // class-and-hash form.
        if (clipRange != null) {
            return "(mClipRange(" + clipRange.get(0) + ","
                    + clipRange.get(1) + ")";
        }
        return super.toString();
    }

    /**
     * 是否为封面clip
     */
    public boolean isCover() {
        return getType() == 3;
    }

    /** A cover clip is of type 3. */
    public void setCover(boolean cover) {
        // Passing false leaves the type untouched, so a cover clip stays a cover until setType is
        // called with another value.
        if (cover) {
            setType(3);
        }
    }

    public void setKeepOriginal(boolean keepOriginal) {
        this.keepOriginal = keepOriginal;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setTrimRange(QRange rangeTrim) {
        this.trimRange = rangeTrim;
    }

    public void setUseTrimEnd(boolean bUseTrimEnd) {
        this.useTrimEnd = bUseTrimEnd;
    }

    /** The trim gallery's zoom level for this clip. */
    private int scaleLevel;

    public void setScaleLevel(int scaleLevel) {
        this.scaleLevel = scaleLevel;
    }
}
