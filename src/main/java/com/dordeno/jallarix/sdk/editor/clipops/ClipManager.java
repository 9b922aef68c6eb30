/*
 * Keeps a cached list of ClipModel entries that mirrors the project storyboard, and turns each
 * edit request into a command submitted to the EngineWorker. Apart from onClipMoved, the edit
 * methods only build and submit commands. The worker reports each finished operation through the
 * listener registered in the constructor. onCommandDone then either rebuilds the cache from the
 * storyboard or patches the affected entries, and notifies ClipEvent observers kept under event
 * key 1. The query methods read the cache: URI lookups, and timing lookups that sum trim lengths
 * and subtract values derived from each clip's getClip().duration.
 */
package com.dordeno.jallarix.sdk.editor.clipops;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.command.OperationListener;
import com.dordeno.jallarix.base.command.event.ClipEventDispatcher;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.AspectOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeBackgroundCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipEffectsCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipPositionCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSourceCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeColorCurveCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeCurveSpeedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeEffectCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeKeyFrameCurveCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipResetCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.CombinedOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.CropClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.clipops.command.FilterOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.InsertClipsCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.MuteAllOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.MuteClipOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.RemoveClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ReplaceClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ResolutionOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.RotateClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.SetClipReversedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.SplitClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.SwapClipOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.TransitionOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.TrimClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.VolumeOperation;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.editor.NewClipBgData;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QKeyFrameColorCurveData;

/**
 * The storyboard reached through project is the source the cache is rebuilt from; clips only
 * changes here in response to finished commands, onEditFinished and onClipMoved.
 */
public class ClipManager implements ClipEditCallback {
    /**
     * Handed to each command, and read through getStoryboard whenever clips is rebuilt.
     */
    private EditorContext project;
    /**
     * Runs the submitted commands. Its listener callback drives onCommandDone, and its undo and
     * redo counts back getTrackCount and getEffectCount.
     */
    private EngineWorker commandExecutor;
    /**
     * Notifies ClipEvent observers. This class only ever uses event key 1, both for registering
     * observers and for dispatching finished commands.
     */
    private ClipEventDispatcher eventDispatcher;
    /**
     * Cache of clips in storyboard order; after removals and moves each entry's clip index is
     * reset to its list position. The field is sometimes reassigned to a fresh list and sometimes
     * cleared and refilled in place, so a list taken from getClipList earlier may no longer be the
     * current one.
     */
    private List<ClipModel> clips = new CopyOnWriteArrayList<>();

    /**
     * Registers the completion listener first, then fills the cache, so the list is populated
     * before the constructor returns.
     */
    public ClipManager(EditorContext project, ClipEventDispatcher eventDispatcher, EngineWorker worker) {
        this.project = project;
        this.eventDispatcher = eventDispatcher;
        this.commandExecutor = worker;
        this.commandExecutor.addListener(new OperationListener() {
            @Override
            public void onOperationChanged(EditOperation operation) {
                // Every operation the worker reports arrives here; its operationType tells a
                // normal run from an undo or a redo.
                onCommandDone(operation);
            }
        });
        onEditFinished();
    }

    /**
     * Handles operations flagged needsRefresh on a short path: on success it reloads the whole
     * list and dispatches only if the operation is a ClipCommand. Any other ClipCommand is routed
     * by getCommandType either to a full reload or to a targeted patch of cached entries, followed
     * by one dispatch on success.
     */
    private void onCommandDone(EditOperation command) {
        if (command.needsRefresh) {
            if (command.isSucceeded()) {
                clips = ClipUtils.loadClipList(project.getStoryboard());
                if (command instanceof ClipCommand) {
                    eventDispatcher.dispatch(1, command);
                }
            }
            // Returning here skips both the per-type patching and the final dispatch, so a
            // needsRefresh command is dispatched at most once.
            return;
        }
        // An operation that is neither flagged needsRefresh nor a ClipCommand leaves the cache
        // unchanged and notifies nobody.
        if (!(command instanceof ClipCommand))
            return;

        ClipCommand clipcommand = (ClipCommand) command;
        switch (clipcommand.getCommandType()) {
            // These types have no patch logic and simply rebuild the list from the storyboard on
            // success.
            case 0:
            case 6:
            case 22:
            case 23:
                if (clipcommand.isSucceeded()) {
                    clips = ClipUtils.loadClipList(project.getStoryboard());
                }
                break;
            case 1:
                if (clipcommand.isSucceeded()) {
                    // If the reported index is beyond the list, the removal is skipped, and so is
                    // the timing copy.
                    if (clips.size() > clipcommand.getClipIndex()) {
                        clips.remove(clipcommand.getClipIndex());
                        // Renumbers every remaining entry to close the gap; for example, removing
                        // index 1 from four clips leaves indexes 0, 1 and 2.
                        for (int i = 0; i < clips.size(); i++) {
                            clips.get(i).setClipIndex(i);
                        }
                        // The timing keys are matched against the list as it stands after the
                        // removal and renumbering.
                        applyClipAttributes(((RemoveClipCommand) clipcommand).getClipCache());
                    }
                }
                break;
            case 2://移动后无需刷新
                if (clipcommand.isSucceeded()) {
                    SwapClipOperation swapClipCommand = (SwapClipOperation) clipcommand;
                    int to = swapClipCommand.getToIndex();
                    int from = swapClipCommand.getFromIndex();
                    // Both indexes must lie inside the current list, otherwise the order is left
                    // as is. The timing cache below is applied either way.
                    if (clips.size() > from && from > -1 && to <= clips.size() - 1 && to >= 0) {
                        // Removing and then inserting shifts the clips in between: moving from 0
                        // to 2 in A, B, C gives B, C, A.
                        ClipModel clip = clips.remove(from);
                        clips.add(to, clip);
                        for (int i = 0; i < clips.size(); i++) {
                            clips.get(i).setClipIndex(i);
                        }
                    }
                    applyClipAttributes(swapClipCommand.getClipCache());
                }
                break;
            case 3:
                if (clipcommand.isSucceeded()) {
                    // Rebuilds first, so the timing cache is copied onto entries that match the
                    // current storyboard.
                    clips = ClipUtils.loadClipList(project.getStoryboard());
                    TrimClipCommand trimClipCommand = (TrimClipCommand) clipcommand;
                    applyClipAttributes(trimClipCommand.getClipCache());
                }
                break;
            case 4:
                if (clipcommand.isSucceeded()) {
                    // Only timing data is copied; the list itself keeps its order and length.
                    TransitionOperation transition = (TransitionOperation) clipcommand;
                    applyClipAttributes(transition.getClipCache());
                }
                break;
            case 5: {
                if (clipcommand.isSucceeded()) {
                    FilterOperation filterCommand = (FilterOperation) clipcommand;
                    // In pairwise mode every non-null clip whose filter is not locked gets the
                    // same path and level. Otherwise only the clip at getClipIndex is updated, and
                    // only when that index is in range.
                    if (filterCommand.isPairwiseMode()) {
                        for (ClipModel clip : clips) {
                            if (clip != null && !clip.isFilterLocked()) {
                                clip.setFilterPath(filterCommand.getFilterPath());
                                clip.setFilterLevel(filterCommand.getFilterLevel());
                            }
                        }
                    } else {
                        int index = filterCommand.getClipIndex();
                        if (clips.size() > index && index > -1) {
                            ClipModel clip = clips.get(index);
                            clip.setFilterPath(filterCommand.getFilterPath());
                            clip.setFilterLevel(filterCommand.getFilterLevel());
                        }
                    }
                }
            }
            break;
            case 7: {
                if (clipcommand.isSucceeded()) {
                    // The rebuild comes before the clip states are copied, so their keys are
                    // matched against the fresh list.
                    clips = ClipUtils.loadClipList(project.getStoryboard());
                    SplitClipCommand splitCommand = (SplitClipCommand) clipcommand;
                    applyClipAttributes(splitCommand.getClipStates());
                }
            }
            break;
            case 8:
            case 11:
            case 13:
            case 14:
                // Reloads for undo and redo, and for a normal run only when needsStoryboard is
                // true. A normal run without it leaves the cache untouched but is still dispatched
                // below.
                boolean needRefresh = clipcommand.operationType == EngineWorker.OperationType.undo ||
                        clipcommand.operationType == EngineWorker.OperationType.redo ||
                        (clipcommand.operationType == EngineWorker.OperationType.normal && clipcommand.needsStoryboard());
                if (clipcommand.isSucceeded() && needRefresh) {
                    clips = ClipUtils.loadClipList(project.getStoryboard());
                }
                break;
            case 9:
                if (clipcommand.isSucceeded()) {
                    // Only the mute flag of the single indexed clip is patched, and only when the
                    // index is inside the list.
                    MuteClipOperation muteCommand = (MuteClipOperation) clipcommand;
                    int index = muteCommand.getClipIndex();
                    if (clips.size() > index && index > -1) {
                        ClipModel clip = clips.get(index);
                        clip.setMute(muteCommand.isMuted());
                    }
                }
                break;
            case 12:
                if (clipcommand.isSucceeded()) {
                    RotateClipCommand rotateClipCommand = (RotateClipCommand) clipcommand;
                    int index = rotateClipCommand.getClipIndex();
                    if (clips.size() > index) {
                        ClipModel clipModel = clips.get(index);
                        // The cast drops any fractional part of the angle; for example, 89.9
                        // becomes 89.
                        clipModel.setRotateAngle((int) rotateClipCommand.getRotateAngle());
                    }
                }
                break;
            case 15:
                if (clipcommand.isSucceeded()) {
                    clips = ClipUtils.loadClipList(project.getStoryboard());
                    // The list is rebuilt on every success. Timings are copied only when
                    // needsTimingUpdate is set, and then time scale, key frames and keep-tone are
                    // written onto the indexed clip.
                    ChangeClipPositionCommand positionCommand = (ChangeClipPositionCommand) clipcommand;
                    if (positionCommand.needsTimingUpdate()) {
                        applyClipAttributes(positionCommand.getClipCache());
                    }
                    int index = positionCommand.getClipIndex();
                    if (clips.size() > index) {
                        ClipModel clip = clips.get(index);
                        clip.setTimeScale(positionCommand.getTimeScale());
                        clip.setKeyFrames(positionCommand.getEffects());
                        clip.setKeepTone(positionCommand.isKeepTone());
                    }
                }
                break;
            case 17:
                if (clipcommand.isSucceeded()) {
                    ChangeBackgroundCommand backgroundCommand = (ChangeBackgroundCommand) clipcommand;
                    // This index check wraps both branches, so the apply-to-all path also needs a
                    // clip index inside the list.
                    if (clipcommand.getClipIndex() >= 0 && clipcommand.getClipIndex() < clips.size()) {
                        if (backgroundCommand.isApplyToAll()) {
                            for (ClipModel clip : clips) {
                                clip.setBgData(backgroundCommand.getBgData());
                            }
                        } else {
                            ClipModel clip = clips.get(backgroundCommand.getClipIndex());
                            clip.setBgData(backgroundCommand.getBgData());
                        }
                    }
                }
                break;
            case 18:
                if (clipcommand.isSucceeded()) {
                    ChangeClipEffectsCommand changeClipEffectsCommand = (ChangeClipEffectsCommand) clipcommand;
                    int index = changeClipEffectsCommand.getClipIndex();
                    if (clips.size() > index) {
                        ClipModel clip = clips.get(index);
                        // Only the key frames of the cached clip are replaced.
                        clip.setKeyFrames(changeClipEffectsCommand.getEffects());
                    }
                }
                break;
            case 19:
                if (clipcommand.isSucceeded()) {
                    clips = ClipUtils.loadClipList(project.getStoryboard());
                }
                break;
            case 20:
                if (clipcommand.isSucceeded()) {
                    VolumeOperation volumeCommand = (VolumeOperation) clipcommand;
                    int index = volumeCommand.getClipIndex();
                    if (clips.size() > index && index > -1) {
                        ClipModel clip = clips.get(index);
                        // The volume is patched only when the index is inside the list.
                        clip.setVolume(volumeCommand.getVolume());
                    }
                }
                break;
            case 28:
                MuteAllOperation muteAllClipCommand = (MuteAllOperation) clipcommand;
                if (muteAllClipCommand.isSucceeded()) {
                    // Every cached clip gets the same mute flag from the command.
                    for (ClipModel clip : clips) {
                        clip.setMute(muteAllClipCommand.isMuted());
                    }
                }
                break;
            case 29: {
                CropClipCommand cropCommand = (CropClipCommand) clipcommand;
                // The crop is copied only when CollectionUtils accepts the index and the entry at
                // that index is not null.
                if (cropCommand.isSucceeded() && CollectionUtils.isValidIndex(clips, cropCommand.getClipIndex())) {
                    ClipModel clipModel = clips.get(cropCommand.getClipIndex());
                    if (clipModel != null) {
                        clipModel.setCrop(cropCommand.getCrop());
                    }
                }
            }
            break;
            case 30: {
                ChangeCurveSpeedCommand speedCommand = (ChangeCurveSpeedCommand) clipcommand;
                clips = ClipUtils.loadClipList(project.getStoryboard());
                if (speedCommand.isSucceeded() && CollectionUtils.isValidIndex(clips, speedCommand.getClipIndex())) {
                    // Preview runs skip the timing copy but still store the curve speed, and
                    // storing any curve forces keep-tone on.
                    if(!speedCommand.isPreview()) {
                        applyClipAttributes(speedCommand.getClipCache());
                    }
                    ClipModel clipModel = clips.get(speedCommand.getClipIndex());
                    if(clipModel != null && speedCommand.getCurveSpeed() != null) {
                        clipModel.setClipCurveSpeed(speedCommand.getCurveSpeed());
                        clipModel.setKeepTone(true);
                    }
                }
            }
            break;
            default:
                break;
        }
        // Reached by every ClipCommand without needsRefresh, including types that have no case, so
        // observers hear once of each successful one.
        if (clipcommand.isSucceeded()) {
            eventDispatcher.dispatch(1, clipcommand);
        }
    }

    /**
     * Copies per-clip timing from a sparse array keyed by clip index into the object returned by
     * getClip() on the cached entry at that index. A null array does nothing, and keys outside the
     * list are skipped, so the cache must already reflect the post-command order when this is
     * called. For example, keys 2 and 5 on a four-clip list update only entry 2.
     */
    private void applyClipAttributes(SparseArray<ClipModel.ClipTiming> timings) {
        if (timings == null) {
            return;
        }
        for (int i = 0; i < timings.size(); i++) {
            int index = timings.keyAt(i);
            if (CollectionUtils.isValidIndex(clips, index)) {
                ClipModel.ClipTiming timing = timings.get(index);
                clips.get(index).getClip().copyFrom(timing);
            }
        }
    }

    /**
     * Rebuilds the cache in place instead of reassigning it, so the current list object stays the
     * same; a null load leaves the list empty.
     */
    @Override
    public void onEditFinished() {
        CopyOnWriteArrayList<ClipModel> cCopyOnWriteArrayList = ClipUtils.loadClipList(project.getStoryboard());
        clips.clear();
        if (cCopyOnWriteArrayList != null) {
            clips.addAll(cCopyOnWriteArrayList);
        }
    }

    @Override
    public void insertClipsAt(int pos, List<ClipModel> clipItems, InsertType insertType) {
        commandExecutor.submit(new InsertClipsCommand(project, pos, clipItems, insertType));
    }

    @Override
    public void removeClips(int index, List<ClipModel> clips, int type) {
        // The parameter clips shadows the cached field, so the command receives the caller's list
        // and not the cache.
        commandExecutor.submit(new RemoveClipCommand(project, index, clips, type, 0));
    }

    @Override
    public void moveClip(int fromIndex, int toIndex) {
        commandExecutor.submit(new SwapClipOperation(project, fromIndex, toIndex));
    }

    /**
     * Unlike the other edits, this one changes the cached entry at once. It copies the entry,
     * writes the new trim start and end onto the live model, then submits a TrimClipCommand
     * holding both the before and the after model. An invalid index does nothing. If copy throws,
     * the trace is printed and neither the model nor the worker is touched, because the copy comes
     * before the setters.
     */
    @Override
    public void onClipMoved(int clipIndex, int start, int end) {
        if (!CollectionUtils.isValidIndex(clips, clipIndex))
            return;

        ClipModel clip = clips.get(clipIndex);
        try {
            ClipModel beforeModel = clip.copy();
            clip.setClipTrimStart(start);
            clip.setTrimEnd(end);
            commandExecutor.submit(new TrimClipCommand(project, clipIndex, beforeModel, clip));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean addTransition(int destClipIndex, List<String> effectList, int effectIndex, ClipModel.ClipTiming newTiming
            , boolean ifChangeLast, boolean ifCheckTimeUpdate, TransitionOperation.TransitionParams params) {
        commandExecutor.submit(new TransitionOperation(project, destClipIndex, effectList, effectIndex, newTiming, ifChangeLast, ifCheckTimeUpdate, params));
        // Always returns true; the result of the submission is not checked.
        return true;
    }

    @Override
    public List<ClipModel> getClipList() {
        // Returns the live cache list itself, which a later reload in onCommandDone may replace
        // with a new list.
        return clips;
    }

    @Override
    public void addObserver(ClipEvent clipEvent) {
        // Observers go under the same key 1 that onCommandDone dispatches on.
        eventDispatcher.addListener(1, clipEvent);
    }

    @Override
    public void removeObserver(ClipEvent clipEvent) {
        eventDispatcher.removeListener(1, clipEvent);
    }

    /**
     * Walks the clips, summing trim lengths and subtracting a running overlap built from halves of
     * each clip's getClip().duration. It returns the first index whose adjusted end is at or after
     * time, or the clip count when time lies past every clip.
     */
    @Override
    public int findClipAtTime(long time) {
        List<ClipModel> cArrayList = getClipList();
        int i = 0;
        int totalLength = 0;
        int counted = -1;
        int inOutLength = 0;
        int trimLength = 0;
        while (true) {
            boolean flag = i < cArrayList.size();
            if (!flag) {
                return i;
            }
            int engLength = cArrayList.get(i).getClip().duration;
            totalLength = totalLength + cArrayList.get(i).getClipTrimLength();

            // If the clip just before this one had no duration, the half carried over from an
            // earlier clip is dropped and nothing more is subtracted for it.
            if (i > counted + 1) {
                trimLength = 0;
            }
            // adjacent transitions overlap by half their duration
            if (engLength > 0) {
                trimLength = engLength / 2;
                // When the previous clip also had a duration, this clip's half is added one extra
                // time. With two such clips in a row, each with duration 200, the overlap at the
                // second one goes from 100 to 300.
                if ((counted != -1) && i - counted == 1) {
                    inOutLength += trimLength;
                }
                counted = i;
            }
            inOutLength = inOutLength + trimLength;
            // Example with three clips of trim length 1000 and durations 0, 200, 0: the ends
            // become 1000, then 2000 minus 100 = 1900, then 3000 minus 200 = 2800. So time 1950
            // returns 2, and time 2900 returns 3.
            if (time <= totalLength - inOutLength) {
                break;
            }
            i = i + 1;
        }
        return i;
    }

    /**
     * Returns a time offset: the summed trim lengths of the clips before clipIndex, minus the full
     * getClip().duration of each of those clips that has a positive one.
     */
    @Override
    public int findClipIndex(int clipIndex, boolean isFullDuration) {
        // An index below 1 has no clips before it and gives 0.
        if (clipIndex < 1) {
            return 0;
        }
        List<ClipModel> clipList = getClipList();
        if (!CollectionUtils.isValidIndex(clipList, clipIndex)) {
            // An index outside the list either counts every clip, when isFullDuration is set, or
            // gives 0.
            if (isFullDuration) {
                clipIndex = clipList.size();
            } else {
                return 0;
            }
        }
        int trimDurationSum = 0;
        int effectInOutSum = 0;
        for (int i = 0; i < clipIndex; i++) {
            ClipModel clipModel = clipList.get(i);
            trimDurationSum += clipModel.getClipTrimLength();
            int duration = clipModel.getClip().duration;
            if (duration > 0) {
                effectInOutSum += duration;
            }
        }
        // Example: trims of 1000 and 1000 with durations 200 and 0 give, for clipIndex 2, 2000
        // minus 200 = 1800.
        return trimDurationSum - effectInOutSum;
    }

    @Override
    public void updateClipFilter(int clipIndex, FilterOperation.FilterParams newParams, FilterOperation.FilterParams currParams) {
        commandExecutor.submit(new FilterOperation(project, clipIndex, newParams, currParams));
    }

    @Override
    public void updateClips(int id, List<ClipModel> clips) {
        commandExecutor.submit(new ClipResetCommand(project, id));
    }

    @Override
    public void applyClipProperties(int index, QClip clip) {
        // Same command type as updateClips, here built with an index and a QClip.
        commandExecutor.submit(new ClipResetCommand(project, index, clip));
    }

    @Override
    public void replaceClip(int clipIndex, ClipModel newClip, ClipModel oldClip) {
        // The command takes the old model before the new one, the reverse of this method's
        // parameter order.
        commandExecutor.submit(new ReplaceClipCommand(project, clipIndex, oldClip, newClip));
    }

    @Override
    public void applySpeedCurve(int clipIndex, ClipCurveSpeed newCurve, ClipModel clipModel, ClipCurveSpeed currCurve, int selectCount, boolean applyAll,boolean ifPreview) {
        // The ifPreview flag passed here is what onCommandDone later checks to decide whether the
        // timing cache is copied.
        commandExecutor.submit(new ChangeCurveSpeedCommand(project,clipIndex,clipModel,selectCount,applyAll,newCurve,currCurve,ifPreview));
    }

    @Override
    public void updateClipRange(int clipIndex, int iStart, int iEnd, int speedValue, ClipModel clipModel, List<ClipModel> moveKeyFrames, int rangeType, boolean positionOnly) {
        // positionOnly is forwarded as given, while insertClipRange always passes false.
        commandExecutor.submit(new SplitClipCommand(project, clipModel, clipIndex, iStart, iEnd, speedValue, rangeType, positionOnly));
    }

    @Override
    public void insertClipRange(int clipIndex, int iStart, int iEnd, int speedValue, ClipModel clipModel, List<ClipModel> moveKeyFrames, int rangeType, List<ClipModel> rangeClips) {
        // The split at clipIndex and the insert of rangeClips right after it are wrapped in one
        // CombinedOperation, with the split given first, and submitted once.
        SplitClipCommand splitClipCommand = new SplitClipCommand(project, clipModel, clipIndex, iStart, iEnd, speedValue, rangeType, false);
        InsertClipsCommand insertClipsCommand = new InsertClipsCommand(project, clipIndex + 1, rangeClips, InsertType.EDITOR_INSERT);
        CombinedOperation combinedOperation = new CombinedOperation(project, clipIndex, splitClipCommand, insertClipsCommand);
        commandExecutor.submit(combinedOperation);
    }

    @Override
    public void applyAspect(int clipIndex, AspectOperation.AspectParams newParams, AspectOperation.AspectParams oldParams) {
        commandExecutor.submit(new AspectOperation(project, clipIndex, newParams, oldParams));
    }

    @Override
    public void setClipEnabled(int clipIndex, boolean isDiabled) {
        // The flag goes straight into a MuteClipOperation.
        commandExecutor.submit(new MuteClipOperation(project, clipIndex, isDiabled));
    }


    @Override
    public void setReadOnly(boolean readonly) {
        // Submits a MuteAllOperation carrying the readonly flag.
        commandExecutor.submit(new MuteAllOperation(project, readonly));
    }

    @Override
    public void onClipResized(int clipIndex, int timeScale, int defDuration) {
        // timeScale and defDuration are forwarded to a VolumeOperation.
        commandExecutor.submit(new VolumeOperation(project, clipIndex, timeScale, defDuration));
    }

    @Override
    public void applyEffectOptions(int clipIndex, jallarix.engine.base.QStyle.QEffectPropertyData[] currProperty, jallarix.engine.base.QStyle.QEffectPropertyData[] newProperty, boolean ifApplayAll, boolean ifNeedReverse) {
        // The command takes the current properties before the new ones.
        commandExecutor.submit(new ChangeEffectCommand(project, clipIndex, currProperty, newProperty, ifApplayAll, ifNeedReverse));
    }

    @Override
    public void setClipMuted(int clipIndex, boolean isMuted) {
        // Submits a SetClipReversedCommand with isMuted as its flag.
        commandExecutor.submit(new SetClipReversedCommand(project, clipIndex, isMuted));
    }

    @Override
    public void applyEffectKeyFrames(int clipIndex, jallarix.engine.base.QStyle.QEffectPropertyData[] newProperty, jallarix.engine.base.QStyle.QEffectPropertyData[] oldProperty, QKeyFrameColorCurveData newCurve, QKeyFrameColorCurveData oldCurve, long insidePos, long duration) {
        // The command takes old values before new ones, and the clip index last.
        commandExecutor.submit(new ChangeColorCurveCommand(project, oldProperty, newProperty, oldCurve, newCurve, insidePos, duration, clipIndex));
    }

    @Override
    public void applyColorCurve(int clipIndex, QKeyFrameColorCurveData newCurve, QKeyFrameColorCurveData oldCurve, boolean ifUpdateDuration) {
        // AdjustPresenter hands the curve drawn first, then the one it replaces (null while drawing).

        ChangeKeyFrameCurveCommand changeKeyFrameCurveCommand = new ChangeKeyFrameCurveCommand(project, clipIndex, oldCurve, newCurve, ifUpdateDuration);
        // The command receives the old curve before the new one.
        commandExecutor.submit(changeKeyFrameCurveCommand);
    }

    @Override
    public void swapClipState(int clipIndex, ChangeClipSpeedCommand.ClipState newClipState, ChangeClipSpeedCommand.ClipState currClipState, boolean ifNewVersion) {
        ChangeClipSpeedCommand changeClipSpeedCommand = new ChangeClipSpeedCommand(project, clipIndex, newClipState, currClipState, ifNewVersion);
        // Only when ifNewVersion is set and project is not null, clip and audio states are
        // captured at submission time and stored on the command before it is handed to the worker.
        if (ifNewVersion) {
            if (project != null) {
                changeClipSpeedCommand.clipStates = ClipUtils.captureClipStates(project);
                changeClipSpeedCommand.audioStates = ClipUtils.captureAudioStates(project);
            }
        }
        commandExecutor.submit(changeClipSpeedCommand);
    }

    @Override
    public void applyClipVolume(int clipIndex, boolean newClipDelete, float newClipVolume, float currVolume, boolean keepTone,float replayVolume) {
        List<ClipModel> clipList = this.clips;
        // Nothing is submitted unless clipIndex lies inside the cached list, because the command
        // is given the cached ClipModel at that index.
        if (clipList != null && clipList.size() > 0 &&
                clipIndex >= 0 && clipIndex < clipList.size()) {
            ClipModel clipModel = clipList.get(clipIndex);
            commandExecutor.submit(new ChangeClipPositionCommand(
                    project, clipIndex,
                    newClipDelete,
                    currVolume,
                    keepTone,
                    replayVolume,
                    clipModel));
        }
    }

    @Override
    public void applyBackground(int clipIndex, boolean isMidFile, NewClipBgData bgData, NewClipBgData newBgData, boolean needReset) {
        commandExecutor.submit(new ChangeBackgroundCommand(project, clipIndex, isMidFile, bgData, newBgData, needReset));
    }

    @Override
    public void applyClipEffects(int clipIndex, ArrayList<ClipKeyFrame> effects, ArrayList<ClipKeyFrame> effectsFX, boolean ifNeedApplyProject, boolean ifNeedRefresh, int effectMode, QStyle.QEffectPropertyData[] properties) {
        ChangeClipEffectsCommand changeEffectOptionsCommand = new ChangeClipEffectsCommand(project, clipIndex, effects, effectsFX, properties, ifNeedApplyProject, ifNeedRefresh);
        // effectMode is set on the command after construction because the constructor does not
        // take it.
        changeEffectOptionsCommand.effectMode = effectMode;
        commandExecutor.submit(changeEffectOptionsCommand);

    }

    @Override
    public void setClipName(int clipIndex, ClipModel clipModel, boolean enable, String show) {
        commandExecutor.submit(new ChangeClipSourceCommand(project, clipIndex, clipModel, enable, show));
    }

    @Override
    public void swapAudioState(int clipIndex, ResolutionOperation.ResolutionParams newResolutionParams, ResolutionOperation.ResolutionParams currResolutionParms) {
        commandExecutor.submit(new ResolutionOperation(project, clipIndex, newResolutionParams, currResolutionParms));
    }

    @Override
    public int indexOfClipUri(String uri) {
        // Returns the position of the first entry whose clip key equals uri, or -1. Entries with
        // an empty key never match, so an empty or null uri always gives -1.
        if (clips == null) {
            return -1;
        }
        int i = 0;
        for (ClipModel clipModel : clips) {
            if (!TextUtils.isEmpty(clipModel.getClipKey()) && clipModel.getClipKey().equals(uri)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public ClipModel findClipByUri(String clipFileUri) {
        // Matches the same way as indexOfClipUri, but skips null entries and returns the model
        // itself, or null when nothing matches.
        for (ClipModel clipModel : clips) {
            if (clipModel != null &&
                    !TextUtils.isEmpty(clipModel.getClipKey()) &&
                    clipModel.getClipKey().equals(clipFileUri)) {
                return clipModel;
            }
        }
        return null;
    }

    @Override
    public int getTrackCount() {
        // Reports the worker's undo count.
        return commandExecutor.getUndoCount();
    }

    @Override
    public int getEffectCount() {
        // Reports the worker's redo count.
        return commandExecutor.getRedoCount();
    }

    @Override
    public void setClipMirror(int clipIndex, boolean mirror) {
        // Submits a MirrorClipCommand, referenced by its full name, with the mirror flag.
        commandExecutor.submit(new com.dordeno.jallarix.sdk.editor.clipops.command.MirrorClipCommand(project, clipIndex, mirror));
    }
}
