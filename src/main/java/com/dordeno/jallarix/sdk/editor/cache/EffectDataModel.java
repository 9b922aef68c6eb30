/*
 * Holds the editor's state for one storyboard effect: public fields, plus private fields behind
 * getters and setters that are often several names for one field (for example, eleven getters
 * return destRange). Every copy method (cloneModel, duplicate, copy, deepCopy) builds a fresh
 * model and runs copyFrom, so all of them give the same depth of copy. That copy rebuilds lists,
 * ranges, view state and key frames, but shares style positions, audio params, SubGlitchModel
 * elements and text bubble info with the source. refreshCuePoints reads srcRange when called, so
 * it prunes against whatever range is set at that moment.
 */
package com.dordeno.jallarix.sdk.editor.cache;

import com.dordeno.jallarix.sdk.editor.SubGlitchModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.model.editor.TextBubbleInfo;

import java.util.ArrayList;

import jallarix.engine.clip.QKeyFrameTransformData;

/**
 * Cache of one storyboard effect (text, sticker, overlay, music, sound ...): its group, template
 * path, ranges on the timeline and in its source, view state and key frames.
 */
public class EffectDataModel {

    /** Track group of the effect (text, sticker, collage, music ...). */
    public int groupId;

    public int fileType;

    public float effectLayerId;

    public float layerId;

    /** The effect's place in its group's layer order. */
    public int effectOrder;

    /**
     * Starts at 100 for a new model; copyFrom overwrites it with the source's value.
     */
    public int volume = 100;

    public boolean isMute;

    public String name;

    public String title;

    public long mediaDuration;

    public EffectKeyFrameCollection keyFrameCollection;

    public ArrayList<SubGlitchModel> subGlitchList = new ArrayList<>();

    public ArrayList<Long> cuePoints = new ArrayList<>();

    public ArrayList<Long> relatedIds = new ArrayList<>();

    public StylePositionModel stylePositionModel;

    public StylePositionModel positionInfo;

    public Object audioParam;

    public Object audioExtraParam;

    /**
     * One field behind getUniqueId, getUniqueID, getId and getKey, written by setUniqueId and
     * setId, so a write through either setter shows in all four getters.
     */
    private String uniqueId;

    private int effectIndex;

    private String effectPath;

    private String stylePath;

    /**
     * Stamped with the wall-clock time when the object is built; copyFrom overwrites it, so a
     * clone reports its source's creation time rather than its own.
     */
    private long createTime = System.currentTimeMillis();

    /** Where the effect sits on the timeline. */
    private VeRange destRange = new VeRange();

    /** The part of the effect's source it plays. */
    private VeRange srcRange = new VeRange();

    /** The source's trimmed range. */
    private VeRange trimRange = new VeRange();

    /** The range the effect had when it was added. */
    private VeRange rawRange = new VeRange();

    /**
     * Null until set; copyFrom copies it through ScaleRotateViewState's copy constructor, so a
     * clone can be transformed without moving the original.
     */
    private ScaleRotateViewState scaleRotateViewState;

    /**
     * Unlike the view state, copyFrom shares this object by reference, so editing it through a
     * clone also changes the source.
     */
    private TextBubbleInfo textBubbleInfo;

    public EffectDataModel() {
    }

    /**
     * A null argument returns at once and leaves this model untouched.
     */
    public void copyFrom(EffectDataModel o) {
        if (o == null) {
            return;
        }
        groupId = o.groupId;
        fileType = o.fileType;
        effectLayerId = o.effectLayerId;
        layerId = o.layerId;
        effectOrder = o.effectOrder;
        volume = o.volume;
        isMute = o.isMute;
        name = o.name;
        title = o.title;
        mediaDuration = o.mediaDuration;
        // Goes through copyKeyFrameCollection, so the clone gets new frame objects and can be
        // edited freely.
        keyFrameCollection = copyKeyFrameCollection(o.keyFrameCollection);
        // The list is new, so adding or removing entries on one model leaves the other alone, but
        // the SubGlitchModel elements inside are shared; a null list stays null.
        subGlitchList = o.subGlitchList == null ? null : new ArrayList<>(o.subGlitchList);
        cuePoints = o.cuePoints == null ? null : new ArrayList<>(o.cuePoints);
        relatedIds = o.relatedIds == null ? null : new ArrayList<>(o.relatedIds);
        // Assigned by reference: the next three fields and this one point at the same objects in
        // both models.
        stylePositionModel = o.stylePositionModel;
        positionInfo = o.positionInfo;
        audioParam = o.audioParam;
        audioExtraParam = o.audioExtraParam;
        uniqueId = o.uniqueId;
        effectIndex = o.effectIndex;
        effectPath = o.effectPath;
        stylePath = o.stylePath;
        createTime = o.createTime;
        // Each range goes through the VeRange copy constructor, so trimming or moving a clone's
        // range cannot shift the source's; a null range stays null.
        destRange = o.destRange == null ? null : new VeRange(o.destRange);
        srcRange = o.srcRange == null ? null : new VeRange(o.srcRange);
        trimRange = o.trimRange == null ? null : new VeRange(o.trimRange);
        rawRange = o.rawRange == null ? null : new VeRange(o.rawRange);
        scaleRotateViewState = o.scaleRotateViewState == null ? null : new ScaleRotateViewState(o.scaleRotateViewState);
        textBubbleInfo = o.textBubbleInfo;
    }

    /**
     * The new model's own construction-time createTime is replaced by this model's during
     * copyFrom.
     */
    public EffectDataModel cloneModel() {
        EffectDataModel model = new EffectDataModel();
        model.copyFrom(this);
        return model;
    }

    /**
     * Same result as cloneModel; the throws clause only makes callers handle the checked
     * exception.
     */
    public EffectDataModel duplicate() throws CloneNotSupportedException {
        return cloneModel();
    }

    public EffectDataModel copy() throws CloneNotSupportedException {
        return cloneModel();
    }

    public EffectDataModel deepCopy() throws CloneNotSupportedException {
        return cloneModel();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUniqueID() {
        return uniqueId;
    }

    public String getId() {
        return uniqueId;
    }

    public String getKey() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setId(String id) {
        this.uniqueId = id;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public int getIndex() {
        return effectIndex;
    }

    public void setEffectIndex(int effectIndex) {
        this.effectIndex = effectIndex;
    }

    public String getEffectPath() {
        return effectPath;
    }

    public String getSourcePath() {
        return effectPath;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public void setFilePath(String filePath) {
        this.effectPath = filePath;
    }

    /**
     * Returns stylePath, the field written by setStylePath.
     */
    public String getmStyle() {
        return stylePath;
    }

    public void setStylePath(String stylePath) {
        this.stylePath = stylePath;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Returns the live range object, not a copy, so changing it changes this model's timeline
     * placement directly.
     */
    public VeRange getDestRange() {
        return destRange;
    }

    public VeRange getmDestRange() {
        return destRange;
    }

    public VeRange getTimelineRange() {
        return destRange;
    }

    public VeRange getRangeInTimeline() {
        return destRange;
    }

    public VeRange getRangeInVideo() {
        return destRange;
    }

    public VeRange getRange() {
        return destRange;
    }

    public VeRange getTimeRange() {
        return destRange;
    }

    public VeRange getShowRange() {
        return destRange;
    }

    public VeRange getEffectRange() {
        return destRange;
    }

    public VeRange getPositionRange() {
        return destRange;
    }

    public VeRange getPlayRange() {
        return destRange;
    }

    /**
     * Stores the reference as given, so the caller and this model then share the range; null is
     * accepted and toString prints it as null.
     */
    public void setDestRange(VeRange destRange) {
        this.destRange = destRange;
    }

    public void setTimelineRange(VeRange range) {
        this.destRange = range;
    }

    public void setRange(VeRange range) {
        this.destRange = range;
    }

    public void setPlayRange(VeRange range) {
        this.destRange = range;
    }

    public VeRange getSrcRange() {
        return srcRange;
    }

    public VeRange getRangeInFile() {
        return srcRange;
    }

    /**
     * Storing null here makes refreshCuePoints return without pruning anything.
     */
    public void setSrcRange(VeRange srcRange) {
        this.srcRange = srcRange;
    }

    public void setSourceRange(VeRange range) {
        this.srcRange = range;
    }

    public VeRange getTrimRange() {
        return trimRange;
    }

    public VeRange getClipRange() {
        return trimRange;
    }

    public void setTrimRange(VeRange trimRange) {
        this.trimRange = trimRange;
    }

    public VeRange getRawRange() {
        return rawRange;
    }

    public VeRange getOriginRange() {
        return rawRange;
    }

    public void setRawRange(VeRange rawRange) {
        this.rawRange = rawRange;
    }

    public void setOriginRange(VeRange range) {
        this.rawRange = range;
    }

    public ScaleRotateViewState getScaleRotateViewState() {
        return scaleRotateViewState;
    }

    public ScaleRotateViewState getViewState() {
        return scaleRotateViewState;
    }

    public ScaleRotateViewState getScaleRotateState() {
        return scaleRotateViewState;
    }

    public ScaleRotateViewState getStyleState() {
        return scaleRotateViewState;
    }

    public ScaleRotateViewState getTransformState() {
        return scaleRotateViewState;
    }

    public void setScaleRotateViewState(ScaleRotateViewState scaleRotateViewState) {
        this.scaleRotateViewState = scaleRotateViewState;
    }

    public TextBubbleInfo getTextBubbleInfo() {
        return textBubbleInfo;
    }

    public void setTextBubbleInfo(TextBubbleInfo textBubbleInfo) {
        this.textBubbleInfo = textBubbleInfo;
    }

    /**
     * Drops cue points that fall outside the effect's source range.
     */
    public void refreshCuePoints() {
        // With either the list or the source range missing, the cue points are left as they are.
        if (cuePoints == null || srcRange == null) {
            return;
        }
        // Both bounds are kept. For example, with position 1000 and length 3000 the end is 4000,
        // so cues 500, 1000, 2500, 4000 and 4500 become 1000, 2500 and 4000; a null entry is
        // dropped as well.
        long start = srcRange.getmPosition();
        long end = start + srcRange.getmTimeLength();
        cuePoints.removeIf(cue -> cue == null || cue < start || cue > end);
    }

    /**
     * A copy of the easing info with its own curve array.
     */
    public static QKeyFrameTransformData.EasingInfo copyEasingInfo(QKeyFrameTransformData.EasingInfo info) {
        // A null easing gives null, so frames without easing stay without it in a copied
        // collection.
        if (info == null) {
            return null;
        }
        QKeyFrameTransformData.EasingInfo copy = new QKeyFrameTransformData.EasingInfo();
        copy.id = info.id;
        // clone() gives a separate array, so setting an entry in the copy's curves does not change
        // the source's array.
        copy.curves = info.curves == null ? null : info.curves.clone();
        return copy;
    }

    @Override
    public String toString() {
        return "EffectDataModel{id=" + uniqueId + ", group=" + groupId + ", index=" + effectIndex + ", path="
                + effectPath + ", dest=" + destRange + ", src=" + srcRange + "}";
    }

    /**
     * A copy of a key frame collection: new lists of new key frames (null stays null).
     */
    public static EffectKeyFrameCollection copyKeyFrameCollection(EffectKeyFrameCollection collection) {
        // A null collection stays null; otherwise every list in the result is non-null, because a
        // missing source list yields an empty one.
        if (collection == null) {
            return null;
        }
        // Each frame is rebuilt from its time, relative time and centre through the constructor;
        // the easing is then copied on its own.
        java.util.ArrayList<com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel> positions = new java.util.ArrayList<>();
        if (collection.getPositionList() != null) {
            for (com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel m : collection.getPositionList()) {
                com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel c = new com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel(m.getCurTime(), m.getRelativeTime(), m.getCenterX(), m.getCenterY());
                c.setEasingInfo(copyEasingInfo(m.getEasingInfo()));
                positions.add(c);
            }
        }
        java.util.ArrayList<com.dordeno.jallarix.sdk.editor.cache.keyframe.RotationModel> rotations = new java.util.ArrayList<>();
        if (collection.getRotationList() != null) {
            for (com.dordeno.jallarix.sdk.editor.cache.keyframe.RotationModel m : collection.getRotationList()) {
                // The constructor has no parameter for the offset rotation, so it is set right
                // after construction.
                com.dordeno.jallarix.sdk.editor.cache.keyframe.RotationModel c = new com.dordeno.jallarix.sdk.editor.cache.keyframe.RotationModel(m.getCurTime(), m.getRelativeTime(), m.getRotation());
                c.setOffsetRotate(m.getOffsetRotate());
                c.setEasingInfo(copyEasingInfo(m.getEasingInfo()));
                rotations.add(c);
            }
        }
        java.util.ArrayList<com.dordeno.jallarix.sdk.editor.cache.keyframe.ScaleModel> scales = new java.util.ArrayList<>();
        if (collection.getScaleList() != null) {
            for (com.dordeno.jallarix.sdk.editor.cache.keyframe.ScaleModel m : collection.getScaleList()) {
                com.dordeno.jallarix.sdk.editor.cache.keyframe.ScaleModel c = new com.dordeno.jallarix.sdk.editor.cache.keyframe.ScaleModel(m.getCurTime(), m.getRelativeTime(), m.getWidthRatio(), m.getHeightRatio());
                c.setEasingInfo(copyEasingInfo(m.getEasingInfo()));
                scales.add(c);
            }
        }
        java.util.ArrayList<com.dordeno.jallarix.sdk.editor.cache.keyframe.OpacityModel> opacities = new java.util.ArrayList<>();
        if (collection.getOpacityList() != null) {
            for (com.dordeno.jallarix.sdk.editor.cache.keyframe.OpacityModel m : collection.getOpacityList()) {
                com.dordeno.jallarix.sdk.editor.cache.keyframe.OpacityModel c = new com.dordeno.jallarix.sdk.editor.cache.keyframe.OpacityModel(m.getCurTime(), m.getRelativeTime(), m.getDegree());
                c.setEasingInfo(copyEasingInfo(m.getEasingInfo()));
                opacities.add(c);
            }
        }
        // The mask list is a new list, but its MaskModel elements are the source's own objects,
        // unlike the four kinds above, whose frames are rebuilt.
        return new EffectKeyFrameCollection(positions, rotations, scales, opacities,
                collection.getMaskList() == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(collection.getMaskList()));
    }

    /** The region (stream pixels) a glitch effect covers. */
    public android.graphics.Rect regionRect;

    /** Set by ClipCacheFactory.isHit on a hit: the higher, the nearer the top (its layer). */
    public float score;
}
