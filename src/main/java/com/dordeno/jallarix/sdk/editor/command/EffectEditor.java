/*
 * Declares the calls an effect editor offers to the command layer. These include lookups of effect
 * models by op id and group, and setters that mostly take an operation type or index, the target
 * EffectDataModel and values from before and after the change. It also covers removals, listener
 * registration, and access to two maps from an Integer to lists of models. The interface holds no
 * state or logic; each implementation decides how a call reaches the storyboard.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;
import com.dordeno.jallarix.sdk.editor.MotionTileDataModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.utils.QBitmap;

public interface EffectEditor {

    /**
     * Looks up an effect by op id within a group and returns its position; findClip takes the same
     * pair and returns the model itself.
     */
    int findClipIndex(String opId, int groupId);

    EffectDataModel findClip(String opId, int groupId);

    void setClipAt(int index, int groupId, EffectDataModel clip);

    /**
     * Unlike setClipAt, this takes both the model being replaced and its replacement, plus a track
     * start.
     */
    void replaceClipAt(int index, int groupId, EffectDataModel adstClip, EffectDataModel clip, int trackStart);

    /**
     * Carries three lists in one call: the models before the change, the models after it, and the
     * other models the change affects.
     */
    void updateClips(int opType, int position, List<EffectDataModel> srcClips, List<EffectDataModel> dstClips, List<EffectDataModel> affectClips);

    void updateClip(int type, EffectDataModel sdtClip);

    void setClipOpacity(int opType, EffectDataModel sdtClip, float opacity);

    void setClipScale(int opType, EffectDataModel sdtClip, float srcScale, float dstScale);

    void setClipLayer(int opType, EffectDataModel effectDataModel, int layerId);

    void setClipPosition(int opType, EffectDataModel effectDataModel, int position, int splitLen);

    /**
     * Takes the current and previous crop values, together with the useAniUpdate and
     * setThumbStream flags that setClipRange also takes.
     */
    void setClipCrop(int index, EffectDataModel sdtClip, int progress, int previous, boolean useAniUpdate, boolean setThumbStream);

    /**
     * The source and destination VeRange give the trim before and after, so one call holds both
     * states.
     */
    void setClipTrim(int opType, EffectDataModel sdtClip, int groupId, VeRange srcRange, VeRange dstRange);

    void setClipFlag(int opType, EffectDataModel sdtClip,int mask,boolean value);

    void addClipSource(int gVKeyTemp, EffectDataModel sdtClip, long dstClip, String crossFadeCutClip, int oriTransIdx, int effectMode, int effectSubType);

    /**
     * Takes the same pair of MotionTileDataModel values that a MotionTileEffectOperation is built
     * from.
     */
    void setMotionTile(int opType, EffectDataModel sdtClip, MotionTileDataModel srcModel, MotionTileDataModel dstModel);

    void setKeyFrameParams(int index, EffectDataModel dstClip, ChangeClipSpeedCommand.ClipState state1, ChangeClipSpeedCommand.ClipState state2,boolean batch);

    void setEffectSource(int opType, EffectDataModel sdtClip, EffectMaskModel undoMask, EffectMaskModel redoMask, int groupId);

    /**
     * The two FilterParams match the filterParams and otherParams pair kept by
     * FilterEffectOperation, whose undo applies otherParams.
     */
    void setFilterSource(int opType, EffectDataModel sdtClip, FilterEffectOperation.FilterParams filterParams, FilterEffectOperation.FilterParams otherParams, int sourceType, boolean useSoftFilter, String outputPath);

    void setTransition(int operationType, EffectDataModel srcClip, EffectDataModel preClip, int dstClip, int outputType, boolean isVideo, String outputPath, FakeViewModel fakeModel, FakeViewModel hotFakeModel);

    void setClipPair(int opType, EffectDataModel srcClip, EffectDataModel preClip, int dstClip, int outputType, boolean b, boolean b1);

    /**
     * Takes key-frame collections for both undo and redo, two flags saying which direction is
     * meant, and an x and y value.
     */
    void setKeyFrames(int groupId, EffectDataModel sdtClip, EffectDataModel dstClip, EffectKeyFrameCollection undo, EffectKeyFrameCollection redo, boolean isUndo, boolean isRedo, int valueX,int valueY);

    void setClipSize(int operationType, EffectDataModel sdtClip, EffectDataModel dstClip, VeMSize srcSize);

    void setClipGroup(int opType, EffectDataModel sdtClip, EffectDataModel dstClip, List<EffectDataModel> undo, List<EffectDataModel> redo);

    /**
     * First of three setClipParams overloads; the compiler picks one by the type of the undo and
     * redo values (MotionParams here, ClipParams next, RangeInfo further down).
     */
    void setClipParams(int groupId, EffectDataModel srcClip, MotionEffectOperation.MotionParams undo, MotionEffectOperation.MotionParams redo);

    void setClipParams(int groupId, EffectDataModel srcClip, ClipEffectOperation.ClipParams undo, ClipEffectOperation.ClipParams redo);

    void setPlugin(int opType, EffectDataModel sdtClip, ThePluginModel dstPlugin);

    void setPluginPair(int opType, EffectDataModel sdtClip, ThePluginModel dstPlugin, ThePluginModel exPlugin);

    /**
     * removePluginFlag below takes exactly the same parameter list.
     */
    void setPluginFlag(int index,EffectDataModel sdtClip,ThePluginModel plugin, boolean value);

    void setQRcode(int opType, EffectDataModel sdtClip, AnimatorQRcodeModel undo, AnimatorQRcodeModel redo);

    /**
     * setPropertyData also takes a startPos and endPos pair of longs next to its undo and redo
     * values.
     */
    void setPluginList(int operationType, EffectDataModel srcClip, List<ThePluginModel> undo, List<ThePluginModel> redo,long startPos,long endPos);

    void setEffect(int groupId, EffectDataModel srcClip, QEffect effect);

    void setColorCurve(int opType, EffectDataModel sdtClip, QKeyFrameColorCurveData undo, QKeyFrameColorCurveData redo, boolean dstClip);

    void setBitmap(int target, EffectDataModel sdtClip, QBitmap dstClip, int width);

    void setClipEnabled(int operationType, EffectDataModel dstClip, boolean enabled);

    void setClipRange(int groupId, EffectDataModel dstClip, boolean useAniUpdate, boolean setThumbStream, VeRange dstRange);

    void setMaskPoints(int groupId, EffectDataModel dstClip, int pointsX[],int pointsY[],MaskEffectOperation.FrameParams params,boolean usePreview,boolean canForward);

    /**
     * Carries two before and after pairs in one call: the property arrays and the color curve
     * data.
     */
    void setPropertyData(int groupId, EffectDataModel sdtClip, QStyle.QEffectPropertyData[] undo, QStyle.QEffectPropertyData[] redo, QKeyFrameColorCurveData curveUndo,QKeyFrameColorCurveData curveRedo,long startPos,long endPos);


    void updateClipAt(int operationType, List<EffectDataModel> srcClips, int index, boolean useAniUpdate);

    /**
     * Undo and redo are maps from String keys to Float values, applied across srcClips and
     * dstClips.
     */
    void updateClipMap(int groupId, List<EffectDataModel> srcClips, EffectDataModel dstClips, Map<String, Float> undo, Map<String, Float> redo);

    void removeClipsAt(int opType);

    /**
     * Listeners added here are taken off again through removeListener.
     */
    void addListener(EditEventListener listener);

    void setKeyItems(EffectDataModel srcClip, int groupId, KeyItemEffectOperation.ItemParams undo, KeyItemEffectOperation.ItemParams redo);

    void setTimestamps(EffectDataModel srcClip, ArrayList<Long> undo, ArrayList<Long> redo);

    void clearClips();

    /**
     * Both maps are keyed by Integer and hold lists of models; getClipsAt also returns a list for
     * an index.
     */
    Map<Integer, List<EffectDataModel>> getClipMapA();

    Map<Integer, List<EffectDataModel>> getClipMapB();

    void removeClip(int index, EffectDataModel dstClip);

    /**
     * A variant of removeClip that also takes a source type and a destination type.
     */
    void removeClipRange(int index, EffectDataModel dstClip, int srcType, int dstType);

    /**
     * The pair form takes a second model to remove together with the first, as removePluginPair
     * does for plugins.
     */
    void removeClipPair(int index, EffectDataModel clip, EffectDataModel otherClip);

    void removePlugin(int index,EffectDataModel dstClip,ThePluginModel plugin);

    void removePluginPair(int index,EffectDataModel clip,ThePluginModel plugin, ThePluginModel rootPlugin);

    void removePluginFlag(int index,EffectDataModel dstClip,ThePluginModel plugin, boolean value);

    void removeListener(EditEventListener listener);

    /**
     * Takes both models, the source and destination indexes, and the new start position of the
     * destination.
     */
    void moveClip(EffectDataModel dstClip, EffectDataModel sdtClip, int index, long dstStart, int srcIndex,int dstIndex);

    /**
     * Unlike setClipFlag, the boolean comes first here and there is no mask or operation type.
     */
    void setClipFlagAt(boolean visible,int index,EffectDataModel sdtClip);

    List<EffectDataModel> getClipsAt(int index);

    /** Reads the effect models again from the storyboard (after the stream size changed). */
    void refreshStoryboard();

    void setClipVolume(int index, EffectDataModel clip, int volume, int previousVolume);

    /** Adds the copy (its range and layer already set) as a new effect of the group. */
    void duplicateClip(int index, int count, EffectDataModel copy);

    /** The effect keeps its range up to splitPoint; the new model takes the rest as a new effect. */
    void splitClip(int index, int count, EffectDataModel clip, EffectDataModel newClip, int splitPoint);

    /** Attaches a range effect (source start and template) to the effect; undo applies undoRange. */
    void setClipParams(int index, EffectDataModel clip, RangeEffect.RangeInfo range, RangeEffect.RangeInfo undoRange);

    /** Attaches a media file as a sub item source of the effect; undo attaches previous. */
    void setSubItemSource(int index, EffectDataModel clip, SubItemSourceEffect.SubItemSource source, SubItemSourceEffect.SubItemSource previous);

    /** Puts a plugin's attribute key frames (spec) on the effect at index; undo puts chained back. */
    void updateKeyFrame(EffectDataModel clip, int index, ParamKeyFrameCommand.ParamSpec spec, ParamKeyFrameCommand.ParamSpec chained);
}
