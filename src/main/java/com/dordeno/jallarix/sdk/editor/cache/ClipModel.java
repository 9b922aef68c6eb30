/*
 * Mutable snapshot of one storyboard clip for the editor: source path, trim and source ranges,
 * speed, flags, filter, transition, key frames and engine parameter arrays. Trim start and length
 * are the stored pair; the trim end is derived, and the range setters keep the other edge fixed.
 * getSpeedLength derives the timeline length from trim and speed unless a length was set.
 * copyFrom, the copy constructor, copy and duplicate share most referenced objects, give the
 * transition its own ClipTiming and pass the key frames through
 * ChangeClipEffectsCommand.copyKeyFrames.
 */
package com.dordeno.jallarix.sdk.editor.cache;

import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipEffectsCommand;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.VeRange;

import java.util.ArrayList;

/**
 * Cache of one storyboard clip: its source, trim and source ranges, speed, transition and flags,
 * read from the engine's clip and handed to the editor's screens.
 */
public class ClipModel {

    /**
     * A clip's transition: the template path and its length in ms.
     */
    public static class ClipTiming {
        /**
         * Path of the transition template; null when the clip has none, as in the timing getClip
         * makes.
         */
        public String crossPath;
        public int duration;

        public ClipTiming(String crossPath, int duration) {
            this.crossPath = crossPath;
            this.duration = duration;
        }

        /**
         * A null other leaves crossPath null and duration 0, the Java defaults.
         */
        public ClipTiming(ClipTiming other) {
            copyFrom(other);
        }

        /**
         * A null other changes nothing.
         */
        public void copyFrom(ClipTiming other) {
            if (other != null) {
                this.crossPath = other.crossPath;
                this.duration = other.duration;
            }
        }
    }

    /**
     * Setters here only assign fields; nothing is sent to the engine from this class.
     */
    private String clipKey;
    private int clipIndex;
    private String clipFilePath;
    private String filterPath;
    private int filterLevel = 100;
    private boolean filterLocked;
    /**
     * Starts true, so a model counts as a video until setIsVideo says otherwise.
     */
    private boolean isVideo = true;
    private boolean reversed;
    private boolean mute;
    private boolean keepTone;
    private boolean excluded;
    private boolean disabled;
    private boolean endFilm;
    private boolean inserted;
    private int volume = 100;
    private int rotateAngle;
    private int clipFlags;
    /**
     * Playback speed factor, 1 by default; getSpeedLength divides the trim length by it.
     */
    private float timeScale = 1f;

    /** The part of the source the clip shows. */
    private int clipTrimStart;
    /**
     * Trim length; the trim end is start plus this and is never stored.
     */
    private int clipTrimLength;

    /** The source's own range. */
    private int srcStart;
    /**
     * Length of the source range from srcStart; nothing here checks it against the trim.
     */
    private int srcLength;

    /** Length on the timeline after speed. */
    private int speedLength = -1;

    /**
     * crop, curveSpec, bgData and clipCurveSpeed are shared, not copied, by copyFrom, so a change
     * made through one model shows in its copies.
     */
    private VideoSpec crop;
    private CurveSpec curveSpec;
    private com.dordeno.jallarix.sdk.model.editor.NewClipBgData bgData;
    private ClipCurveSpeed clipCurveSpeed;
    /**
     * Null until set, or until getClip or getTransitionInfo store an empty one.
     */
    private ClipTiming crossInfo;
    /**
     * Starts as an empty list; the setters may replace it with null, which copyFrom then keeps.
     */
    private ArrayList<ClipKeyFrame> keyFrameList = new ArrayList<>();

    public ClipModel() {
    }

    public ClipModel(ClipModel other) {
        copyFrom(other);
    }

    /**
     * A null source leaves this model as it is. Plain fields are assigned and object fields
     * shared, except the two below; the order doesn't matter, as no field is derived from another
     * here.
     */
    public void copyFrom(ClipModel o) {
        if (o == null) {
            return;
        }
        clipKey = o.clipKey;
        clipIndex = o.clipIndex;
        clipFilePath = o.clipFilePath;
        filterPath = o.filterPath;
        filterLevel = o.filterLevel;
        filterLocked = o.filterLocked;
        isVideo = o.isVideo;
        reversed = o.reversed;
        mute = o.mute;
        keepTone = o.keepTone;
        excluded = o.excluded;
        disabled = o.disabled;
        endFilm = o.endFilm;
        inserted = o.inserted;
        volume = o.volume;
        rotateAngle = o.rotateAngle;
        clipFlags = o.clipFlags;
        timeScale = o.timeScale;
        clipTrimStart = o.clipTrimStart;
        clipTrimLength = o.clipTrimLength;
        srcStart = o.srcStart;
        srcLength = o.srcLength;
        speedLength = o.speedLength;
        crop = o.crop;
        curveSpec = o.curveSpec;
        bgData = o.bgData;
        clipCurveSpeed = o.clipCurveSpeed;
        // Its own ClipTiming, so editing the copy's transition leaves the source's alone.
        crossInfo = o.crossInfo == null ? null : new ClipTiming(o.crossInfo);
        // The key frames go through copyKeyFrames rather than sharing the list; a null list stays
        // null.
        keyFrameList = o.keyFrameList == null ? null : ChangeClipEffectsCommand.copyKeyFrames(o.keyFrameList);
        digitalWMarkCode = o.digitalWMarkCode;
        mirrorValue = o.mirrorValue;
        // The parameter arrays are shared by reference: writing into an element shows in both
        // models.
        clipParamData = o.clipParamData;
        clipAdjustParamData = o.clipAdjustParamData;
    }

    /**
     * Same result as duplicate: a new model filled by copyFrom.
     */
    public ClipModel copy() throws CloneNotSupportedException {
        return new ClipModel(this);
    }

    public ClipModel duplicate() {
        return new ClipModel(this);
    }

    public String getClipKey() {
        return clipKey;
    }

    public void setClipKey(String clipKey) {
        this.clipKey = clipKey;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public String getClipFilePath() {
        return clipFilePath;
    }

    public void setClipFilePath(String clipFilePath) {
        this.clipFilePath = clipFilePath;
    }

    /**
     * getClipPath and getSourcePath both return clipFilePath.
     */
    public String getClipPath() {
        return clipFilePath;
    }

    public String getSourcePath() {
        return clipFilePath;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public int getFilterLevel() {
        return filterLevel;
    }

    public void setFilterLevel(int filterLevel) {
        this.filterLevel = filterLevel;
    }

    public boolean isFilterLocked() {
        return filterLocked;
    }

    public void setFilterLocked(boolean filterLocked) {
        this.filterLocked = filterLocked;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean video) {
        isVideo = video;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isKeepTone() {
        return keepTone;
    }

    public void setKeepTone(boolean keepTone) {
        this.keepTone = keepTone;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isEndFilm() {
        return endFilm;
    }

    public void setEndFilm(boolean endFilm) {
        this.endFilm = endFilm;
    }

    public void markInserted(boolean inserted) {
        this.inserted = inserted;
    }

    public boolean isInserted() {
        return inserted;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public int getClipFlags() {
        return clipFlags;
    }

    public void setClipFlags(int clipFlags) {
        this.clipFlags = clipFlags;
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    public int getClipTrimStart() {
        return clipTrimStart;
    }

    public void setClipTrimStart(int clipTrimStart) {
        this.clipTrimStart = clipTrimStart;
    }

    /**
     * Same as setClipTrimStart; the length is kept, so the end moves with it.
     */
    public void setTrimStart(int trimStart) {
        this.clipTrimStart = trimStart;
    }

    public int getClipTrimLength() {
        return clipTrimLength;
    }

    public void setClipTrimLength(int clipTrimLength) {
        this.clipTrimLength = clipTrimLength;
    }

    public void setTrimLength(int trimLength) {
        this.clipTrimLength = trimLength;
    }

    /**
     * Derived: start 1000 with length 4000 gives 5000.
     */
    public int getClipTrimEnd() {
        return clipTrimStart + clipTrimLength;
    }

    /**
     * Keeps the start: start 1000 with end 3500 gives length 2500; an end before the start makes
     * the length negative.
     */
    public void setTrimEnd(int trimEnd) {
        this.clipTrimLength = trimEnd - clipTrimStart;
    }

    /**
     * Moves the left edge with the end fixed: start 1000, length 4000 (end 5000), left 2000 gives
     * start 2000, length 3000.
     */
    public void setRangeLeft(int left) {
        int end = getClipTrimEnd();
        this.clipTrimStart = left;
        this.clipTrimLength = end - left;
    }

    /**
     * Same as setTrimEnd: the start stays and the length becomes right minus start.
     */
    public void setRangeRight(int right) {
        this.clipTrimLength = right - clipTrimStart;
    }

    public int getSrcStart() {
        return srcStart;
    }

    public void setSrcStart(int srcStart) {
        this.srcStart = srcStart;
    }

    public int getSrcLength() {
        return srcLength;
    }

    public void setSrcLength(int srcLength) {
        this.srcLength = srcLength;
    }

    /**
     * The clip's length on the timeline: the trimmed length scaled by its speed, unless set.
     */
    public int getSpeedLength() {
        // Any set value from 0 up wins, 0 included; the default -1 means derive it.
        if (speedLength >= 0) {
            return speedLength;
        }
        // Trim 3000 at scale 2 gives 1500, at 0.5 gives 6000; a scale of 0 or below falls back to
        // the trim length, so there is no division by zero. The cast truncates: 1000 at scale 3
        // gives 333.
        return timeScale > 0 ? (int) (clipTrimLength / timeScale) : clipTrimLength;
    }

    public void setSpeedLength(int speedLength) {
        this.speedLength = speedLength;
    }

    /**
     * A new VeRange on each call, so changing it doesn't change the model.
     */
    public VeRange getClipRange() {
        return new VeRange(clipTrimStart, clipTrimLength);
    }

    /**
     * Tests time against a fresh trim range through VeRange.contains.
     */
    public boolean inRange(int time) {
        return getClipRange().contains(time);
    }

    public VideoSpec getCrop() {
        return crop;
    }

    public void setCrop(VideoSpec crop) {
        this.crop = crop;
    }

    public com.dordeno.jallarix.sdk.model.editor.NewClipBgData getBgData() {
        return bgData;
    }

    public void setBgData(com.dordeno.jallarix.sdk.model.editor.NewClipBgData bgData) {
        this.bgData = bgData;
    }

    public CurveSpec getCurveSpec() {
        return curveSpec;
    }

    public void setCurveSpec(CurveSpec curveSpec) {
        this.curveSpec = curveSpec;
    }

    public ClipCurveSpeed getClipCurveSpeed() {
        return clipCurveSpeed;
    }

    /**
     * Alias of getClipCurveSpeed.
     */
    public ClipCurveSpeed getCurveSpeed() {
        return clipCurveSpeed;
    }

    public void setClipCurveSpeed(ClipCurveSpeed clipCurveSpeed) {
        this.clipCurveSpeed = clipCurveSpeed;
    }

    /**
     * May return null, unlike getTransitionInfo.
     */
    public ClipTiming getCrossInfo() {
        return crossInfo;
    }

    /**
     * Goes through getClip, so it creates and stores an empty timing when there is none and never
     * returns null.
     */
    public ClipTiming getTransitionInfo() {
        return getClip();
    }

    public void setCrossInfo(ClipTiming crossInfo) {
        this.crossInfo = crossInfo;
    }

    public ArrayList<ClipKeyFrame> getKeyFrameList() {
        return keyFrameList;
    }

    /**
     * getKeyFrames, setKeyFrames and setEffects all read or replace the same key frame list; the
     * list is handed over, not copied.
     */
    public ArrayList<ClipKeyFrame> getKeyFrames() {
        return keyFrameList;
    }

    public void setKeyFrameList(ArrayList<ClipKeyFrame> keyFrameList) {
        this.keyFrameList = keyFrameList;
    }

    public void setKeyFrames(ArrayList<ClipKeyFrame> keyFrames) {
        this.keyFrameList = keyFrames;
    }

    public void setEffects(ArrayList<ClipKeyFrame> effects) {
        this.keyFrameList = effects;
    }

    /**
     * The clip's transition timing, made empty when it has none.
     */
    public ClipTiming getClip() {
        // Stores an empty timing (null path, 0 ms) on first need, so later getCrossInfo calls see
        // it too.
        if (crossInfo == null) {
            crossInfo = new ClipTiming(null, 0);
        }
        return crossInfo;
    }

    @Override
    public String toString() {
        // Only the key, index, trim, source range and scale are printed.
        return "ClipModel{key=" + clipKey + ", index=" + clipIndex + ", trim=" + clipTrimStart + "+" + clipTrimLength
                + ", src=" + srcStart + "+" + srcLength + ", scale=" + timeScale + "}";
    }

    /**
     * Declared after the methods but copied by copyFrom like the rest; an empty string by default.
     */
    private String digitalWMarkCode = "";
    private int mirrorValue;
    /**
     * Engine style parameter arrays; null until set.
     */
    private jallarix.engine.base.QStyle.QEffectPropertyData[] clipParamData;
    private jallarix.engine.base.QStyle.QEffectPropertyData[] clipAdjustParamData;

    public String getDigitalWMarkCode() {
        return digitalWMarkCode;
    }

    public void setDigitalWMarkCode(String digitalWMarkCode) {
        this.digitalWMarkCode = digitalWMarkCode;
    }

    public int getMirrorValue() {
        return mirrorValue;
    }

    public void setMirrorValue(int mirrorValue) {
        this.mirrorValue = mirrorValue;
    }

    public jallarix.engine.base.QStyle.QEffectPropertyData[] getClipParamData() {
        return clipParamData;
    }

    public void setClipParamData(jallarix.engine.base.QStyle.QEffectPropertyData[] clipParamData) {
        this.clipParamData = clipParamData;
    }

    public jallarix.engine.base.QStyle.QEffectPropertyData[] getClipAdjustParamData() {
        return clipAdjustParamData;
    }

    public void setClipAdjustParamData(jallarix.engine.base.QStyle.QEffectPropertyData[] clipAdjustParamData) {
        this.clipAdjustParamData = clipAdjustParamData;
    }
}
