/*
 * Declares the callbacks an implementer provides for clip editing. They cover per-index storyboard
 * changes, such as ranges, filters, aspect, effects, key frames, color and speed curves, volume,
 * enabling, muting and mirroring. They also cover clip list queries, observer registration and
 * notices that an edit finished or a clip was resized or moved. The interface holds no state and
 * sets no call order; each implementer decides how the calls are carried out.
 */
package com.dordeno.jallarix.sdk.editor.clipops;

import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.AspectOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.FilterOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.ResolutionOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.TransitionOperation;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.editor.NewClipBgData;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QKeyFrameColorCurveData;

/**
 * Callback contract for clip editing results.
 */
public interface ClipEditCallback {
    /**
     * Takes the changed clip's new ClipModel together with a full update list and a change flag.
     * The order differs from insertClipRange, which also passes a type and ends with the prior
     * list.
     */
    void updateClipRange(
            int index, int mode, int transiDur, int speed, ClipModel newState, List<ClipModel> updateList,
            int changeFlag, boolean autoAdapt);

    void updateClips(int changeFlag, List<ClipModel> updateCut);

    void applyBackground(int clipIndex, boolean isBackup, NewClipBgData bgParam, NewClipBgData fitMode, boolean updateBg);

    void insertClipRange(
            int index, int mode, int type, int transDur, ClipModel newState, List<ClipModel> resultList,
            int changeFlag, List<ClipModel> oldList);

    /**
     * Takes the new filter parameters before the old ones, the reverse of applyAspect, so callers
     * must keep this order.
     */
    void updateClipFilter(int clipIndex, FilterOperation.FilterParams param, FilterOperation.FilterParams old);

    /**
     * Takes the old aspect parameters first and the new ones second.
     */
    void applyAspect(int clipIndex, AspectOperation.AspectParams old, AspectOperation.AspectParams param);

    void applyClipProperties(int index, QClip clip);

    void setClipName(int clipIndex, ClipModel clipModel, boolean isMotion, String effectPath);

    void applyEffectOptions(int clipIndex, QStyle.QEffectPropertyData[] old, QStyle.QEffectPropertyData[] keyFrames, boolean isMotion, boolean isDelete);

    void applyClipEffects(int clipIndex, ArrayList<ClipKeyFrame> oldKeyFrames, ArrayList<ClipKeyFrame> newKeyFrames, boolean isMotion, boolean refresh, int index, QStyle.QEffectPropertyData[] effectData);

    void applyEffectKeyFrames(int clipIndex, QStyle.QEffectPropertyData[] old, QStyle.QEffectPropertyData[] param, QKeyFrameColorCurveData curveData, QKeyFrameColorCurveData cropData, long trimStart, long trimLength);

    void applyColorCurve(int clipIndex, QKeyFrameColorCurveData old, QKeyFrameColorCurveData param, boolean set);

    void applySpeedCurve(int clipIndex, ClipCurveSpeed newCurve, ClipModel clipModel, ClipCurveSpeed currCurve, int selectCount, boolean applyAll, boolean ifPreview);

    void applyClipVolume(int clipIndex, boolean isOn, float oldLeft, float oldRight, boolean isActive, float value);

    void swapClipState(int clipIndex, ChangeClipSpeedCommand.ClipState old, ChangeClipSpeedCommand.ClipState param, boolean refresh);

    /**
     * Takes ResolutionOperation parameters, old first and then new, for the given clip index.
     */
    void swapAudioState(int clipIndex, ResolutionOperation.ResolutionParams old, ResolutionOperation.ResolutionParams param);

    void insertClipsAt(int index, List<ClipModel> splitParts, InsertType splitType);

    void replaceClip(int index, ClipModel newClip, ClipModel oldClip);

    void addObserver(ClipEvent callback);

    void removeObserver(ClipEvent callback);

    List<ClipModel> getClipList();

    /**
     * Returns whether the transition was added; oldPath holds strings while path is an int.
     */
    boolean addTransition(int destClipIndex, List<String> oldPath, int path, ClipModel.ClipTiming timing, boolean fromEnd, boolean suppressOnComplete, TransitionOperation.TransitionParams params);

    /**
     * Takes an index and a preferSplit flag and returns an int index; how the flag chooses between
     * candidates is left to the implementer.
     */
    int findClipIndex(int index, boolean preferSplit);

    int findClipAtTime(long clipIndex);

    int getEffectCount();

    ClipModel findClipByUri(String uri);

    void setClipEnabled(int index, boolean isEn);

    void setClipMuted(int index, boolean enable);

    int indexOfClipUri(String uri);

    /**
     * Takes the source index first and the destination index second.
     */
    void moveClip(int from, int to);

    void removeClips(int change, List<ClipModel> removed, int flag);

    void setReadOnly(boolean isChange);

    void onEditFinished();

    void onClipResized(int eventType, int numSegments, int index);

    void onClipMoved(int direction, int amount, int index);

    int getTrackCount();

    /** Mirrors the clip's picture left to right (mirror) or flips it top to bottom. */
    void setClipMirror(int index, boolean mirror);
}
