/*
 * Keeps a per-group cache of the storyboard's effect models and turns each editing call into an
 * operation handed to the storyboard worker, which runs it. The constructor registers a listener
 * on the worker and then loads the cache once. After that, reload runs from onOperationDone
 * whenever a finished operation can have changed the storyboard, copying the current map into
 * previousMap before rebuilding clipMap. The submitting methods do not change the cache
 * themselves: it changes only after the worker reports the operation back. Listeners are added to
 * and removed from the dispatcher's effect channel.
 */
package com.dordeno.jallarix.sdk.editor.command;

import android.text.TextUtils;

import com.dordeno.jallarix.base.command.event.ClipEventDispatcher;
import com.dordeno.jallarix.command.OperationListener;
import com.dordeno.jallarix.command.StoryboardWorker;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.MotionTileDataModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.jallarix.sdk.editor.restore.RestoreTask;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QBitmap;

/**
 * The editor's effects: a cache of the storyboard's effects by group (EffectDataModel), kept in
 * step after every operation the worker runs, and edits submitted to the worker as effect
 * operations. Listeners hear each effect operation on the dispatcher's channel 0 once the cache
 * has been brought in step.
 */
public class ClipCacheManager implements EffectEditor {

    /** The dispatcher channel of effect operations. */
    public static final int CHANNEL_EFFECT = 0;

    /** The group of the background music tracks. */
    public static final int GROUP_MUSIC = 1;

    /**
     * Source of the storyboard, its stream size and its engine; when it is null, reload leaves the
     * cache empty.
     */
    private final EditorContext editor;
    private final ClipEventDispatcher dispatcher;
    /**
     * Runs every submitted operation and calls back onOperationDone when one changes; the cache
     * relies on that callback to stay in step with the storyboard.
     */
    private final StoryboardWorker worker;

    /** The groups' effects as they are now. */
    private final Map<Integer, List<EffectDataModel>> clipMap = new ConcurrentHashMap<>();

    /** The groups' effects as they were before the last operation. */
    private final Map<Integer, List<EffectDataModel>> previousMap = new ConcurrentHashMap<>();

    public ClipCacheManager(EditorContext editor, ClipEventDispatcher dispatcher, StoryboardWorker worker) {
        this.editor = editor;
        this.dispatcher = dispatcher;
        this.worker = worker;
        // Registered before the first reload, so every operation the worker reports from here on
        // can refresh the cache.
        worker.addListener(new OperationListener() {
            @Override
            public void onOperationChanged(EditOperation operation) {
                onOperationDone(operation);
            }
        });
        // Fills the cache from the storyboard as it is now; without it the cache would stay empty
        // until the first operation finishes.
        reload();
    }

    /**
     * Effect operations, restores and undone or redone snapshots bring the cache in step; only
     * effect operations are announced.
     */
    private void onOperationDone(EditOperation operation) {
        // A null report is ignored, with nothing reloaded or announced.
        if (operation == null) {
            return;
        }
        boolean effectOperation = operation instanceof EffectOperation;
        // An EffectOperation or a RestoreTask reloads whatever its outcome; any other operation
        // reloads only when it asks for a refresh and has succeeded, so a failed refresh leaves
        // the cache as it was.
        if (effectOperation || operation instanceof RestoreTask || (operation.needsRefresh && operation.isSucceeded())) {
            reload();
        }
        // Announced only after the reload, so a listener that calls getClipsAt sees the storyboard
        // as the operation left it; other kinds of operation reload without being announced.
        if (effectOperation) {
            dispatcher.dispatch(CHANNEL_EFFECT, operation);
        }
    }

    private void reload() {
        // The current map becomes the previous one before the rebuild; reload puts fresh lists
        // into clipMap rather than altering the old ones, so previousMap keeps the lists as they
        // were.
        previousMap.clear();
        previousMap.putAll(clipMap);
        // With no editor, no storyboard or no data clip, the cache ends up empty.
        QStoryboard storyboard = editor == null ? null : editor.getStoryboard();
        Map<Integer, List<EffectDataModel>> fresh = new HashMap<>();
        if (storyboard != null && storyboard.getDataClip() != null) {
            // All effects are read into an array first; the loop below uses them only to find
            // which group ids exist.
            QEffect[] effects = new QEffect[storyboard.getDataClip().getEffectCount()];
            for (int i = 0; i < effects.length; i++) {
                effects[i] = storyboard.getDataClip().getEffect(i);
            }
            for (QEffect effect : effects) {
                // Each group is loaded once, on its first effect, because ClipCacheFactory builds
                // the whole group's list; three effects in group 20 and one in group 1 give two
                // entries.
                if (effect != null && !fresh.containsKey(effect.getGroupId())) {
                    // A CopyOnWriteArrayList lets callers iterate a group's list without a
                    // ConcurrentModificationException while it is changed elsewhere.
                    fresh.put(effect.getGroupId(), new CopyOnWriteArrayList<>(
                            ClipCacheFactory.getEffectList(storyboard, effect.getGroupId(), editor.getStreamSizeVe())));
                }
            }
        }
        // The new map is built on the side and swapped in only at the end, so clipMap is cleared
        // after all groups have been read; a reader between clear and putAll still sees it empty.
        clipMap.clear();
        clipMap.putAll(fresh);
    }

    /**
     * Every edit passes through here to the worker; the cache changes only when the worker reports
     * back.
     */
    private void submit(EditOperation operation) {
        worker.submit(operation);
    }

    private static int indexOf(EffectDataModel model) {
        // A null model gives -1, below any list index; commands receive it as it is.
        return model == null ? -1 : model.getEffectIndex();
    }

    // ---- the cache

    @Override
    public List<EffectDataModel> getClipsAt(int groupId) {
        // An unknown group gives a new empty list rather than null, and adding to that list puts
        // nothing into the cache; a known group's list is the live cached one.
        List<EffectDataModel> list = clipMap.get(groupId);
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public int findClipIndex(String uniqueId, int groupId) {
        // Linear scan of the group's list; a null or empty uniqueId never matches, so it gives -1
        // rather than the first model without an id.
        List<EffectDataModel> list = getClipsAt(groupId);
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(uniqueId) && uniqueId.equals(list.get(i).getUniqueId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public EffectDataModel findClip(String uniqueId, int groupId) {
        int index = findClipIndex(uniqueId, groupId);
        // An index of -1 gives null.
        return index < 0 ? null : getClipsAt(groupId).get(index);
    }

    @Override
    public Map<Integer, List<EffectDataModel>> getClipMapA() {
        // The live current map, not a copy.
        return clipMap;
    }

    @Override
    public Map<Integer, List<EffectDataModel>> getClipMapB() {
        // The map as it was before the last reload.
        return previousMap;
    }

    @Override
    public void clearClips() {
        // Empties both maps; the next reported operation or refreshStoryboard fills them again
        // from the storyboard.
        clipMap.clear();
        previousMap.clear();
    }

    @Override
    public void addListener(EditEventListener listener) {
        dispatcher.addListener(CHANNEL_EFFECT, listener);
    }

    @Override
    public void removeListener(EditEventListener listener) {
        dispatcher.removeListener(CHANNEL_EFFECT, listener);
    }

    // ---- adding, removing and writing back effects

    @Override
    public void setClipAt(int index, int groupId, EffectDataModel clip) {
        // Nothing is submitted for a null model.
        if (clip == null) {
            return;
        }
        EffectDataModel model = clip.cloneModel();
        // The group id is set on the model returned by cloneModel, not on the model passed in.
        model.groupId = groupId;
        // An index inside the group's cached list updates that effect; any other index, such as -1
        // or 5 for a three-effect group, adds a new effect instead.
        if (index >= 0 && index < getClipsAt(groupId).size()) {
            submit(new EffectUpdateCommand(editor, index, model, 0));
        } else {
            submit(new EffectAddCommand(editor, model));
        }
    }

    @Override
    public void replaceClipAt(int index, int groupId, EffectDataModel oldClip, EffectDataModel clip, int trackStart) {
        // Only the index, the group and the new model reach setClipAt.
        setClipAt(index, groupId, clip);
    }

    @Override
    public void updateClips(int opType, int position, List<EffectDataModel> srcClips, List<EffectDataModel> dstClips,
                            List<EffectDataModel> affectClips) {
        // Only the dstClips are written back, each as its own submitted operation.
        if (dstClips == null) {
            return;
        }
        for (EffectDataModel model : dstClips) {
            // Each model's own effect index, not its position in dstClips, picks the effect it is
            // written to.
            submit(new EffectUpdateCommand(editor, indexOf(model), model, opType));
        }
    }

    @Override
    public void updateClip(int type, EffectDataModel clip) {
        submit(new EffectUpdateCommand(editor, indexOf(clip), clip, type));
    }

    @Override
    public void updateClipAt(int operationType, List<EffectDataModel> srcClips, int index, boolean useAniUpdate) {
        // An index outside srcClips submits nothing.
        if (srcClips != null && index >= 0 && index < srcClips.size()) {
            submit(new EffectUpdateCommand(editor, indexOf(srcClips.get(index)), srcClips.get(index), operationType));
        }
    }

    @Override
    public void removeClip(int index, EffectDataModel clip) {
        submit(new RemoveEffectCommand(editor, index, clip));
    }

    /**
     * Removes every effect of a group, top one first.
     */
    @Override
    public void removeClipsAt(int groupId) {
        // Copied first so the loop walks a fixed list even if a reload replaces the cached one
        // meanwhile.
        List<EffectDataModel> list = new ArrayList<>(getClipsAt(groupId));
        // Submitted from the highest index down, so for three effects, removing index 2 leaves
        // indexes 0 and 1 pointing at the same effects when their removals run.
        for (int i = list.size() - 1; i >= 0; i--) {
            submit(new RemoveEffectCommand(editor, i, list.get(i)));
        }
    }

    @Override
    public void removeClipRange(int index, EffectDataModel clip, int subType, int dstType) {
        submit(new SubItemRemoveEffect(editor, index, clip, subType));
    }

    @Override
    public void removeClipPair(int index, EffectDataModel clip, EffectDataModel otherClip) {
        submit(new SubItemEffectOperation(editor, index, clip, otherClip));
    }

    @Override
    public void addClipSource(int index, EffectDataModel clip, long timestamp, String path, int subType, int start, int length) {
        submit(new EffectInsertCommand(editor, index, clip, timestamp, path, subType, start, length));
    }

    // ---- the effect's state, ranges and order

    @Override
    public void setClipRange(int index, EffectDataModel clip, boolean stretch, boolean enable, VeRange range) {
        submit(new EnableEffectCommand(editor, index, clip, stretch, enable, range));
    }

    @Override
    public void setClipEnabled(int index, EffectDataModel clip, boolean mute) {
        submit(new MuteEffect(editor, index, clip, mute));
    }

    @Override
    public void setClipFlagAt(boolean enable, int index, EffectDataModel clip) {
        submit(new FlaggedEffect(editor, clip, index, enable));
    }

    @Override
    public void setClipPair(int index, EffectDataModel srcClip, EffectDataModel clip, int state, int mode, boolean detached,
                            boolean b1) {
        // the edited model (srcClip) goes on with its new timeline range (state, mode = start, length); undo puts back
        // the previous one (clip)
        EffectDataModel model = srcClip.cloneModel();
        model.setDestRange(new VeRange(state, mode));
        submit(new StateEffect(editor, index, clip, model, state, mode, detached));
    }

    @Override
    public void setClipPosition(int index, EffectDataModel clip, int position, int newPosition) {
        submit(new AdjustPositionCommand(editor, index, clip, position, newPosition));
    }

    @Override
    public void moveClip(EffectDataModel dstClip, EffectDataModel clip, int index, long dstStart, int srcIndex, int dstIndex) {
        submit(new AnimationChangeCommand(editor, index, dstClip, dstStart, srcIndex, dstIndex));
    }

    /**
     * The effect's model as the editor changed it (layer, opacity, scale, crop, trim, size, key
     * frames ...) is written back onto its effect.
     */
    @Override
    public void setClipLayer(int opType, EffectDataModel clip, int layerId) {
        // Nothing is submitted for a null model.
        if (clip == null) {
            return;
        }
        EffectDataModel model = clip.cloneModel();
        // The new layer goes onto the clone; EffectAddCommand reads effectLayerId in the same way
        // when it places an effect.
        model.effectLayerId = layerId;
        submit(new EffectUpdateCommand(editor, indexOf(model), model, opType));
    }

    @Override
    public void setClipOpacity(int opType, EffectDataModel clip, float opacity) {
        updateClip(opType, clip);
    }

    @Override
    public void setClipScale(int opType, EffectDataModel clip, float srcScale, float dstScale) {
        submit(new PrecisionOperation(editor, opType, clip, srcScale, dstScale));
    }

    @Override
    public void setClipCrop(int index, EffectDataModel clip, int progress, int previous,
                            boolean useAniUpdate, boolean setThumbStream) {
        submit(new ProgressOperation(editor, index, clip, progress, previous));
    }

    @Override
    public void setClipTrim(int opType, EffectDataModel clip, int groupId, VeRange srcRange, VeRange dstRange) {
        if (clip == null) {
            return;
        }
        // Music tracks take the PlayerEvent path with both ranges as given; other groups get the
        // ranges set on a clone, which is then written back.
        if (clip.groupId == GROUP_MUSIC) {
            submit(new PlayerEvent(editor, indexOf(clip), clip, srcRange, dstRange));
            return;
        }
        EffectDataModel model = clip.cloneModel();
        // A null range leaves that side of the clone as it was.
        if (srcRange != null) {
            model.setSrcRange(new VeRange(srcRange));
        }
        if (dstRange != null) {
            model.setDestRange(new VeRange(dstRange));
        }
        submit(new EffectUpdateCommand(editor, indexOf(model), model, opType));
    }

    @Override
    public void setClipFlag(int opType, EffectDataModel clip, int mask, boolean value) {
        setClipAt(opType, clip == null ? 0 : clip.groupId, clip);
    }

    @Override
    public void setClipSize(int operationType, EffectDataModel srcClip, EffectDataModel dstClip, VeMSize srcSize) {
        updateClip(operationType, dstClip);
    }

    @Override
    public void setClipGroup(int opType, EffectDataModel srcClip, EffectDataModel dstClip, List<EffectDataModel> undo,
                             List<EffectDataModel> redo) {
        updateClips(opType, indexOf(dstClip), undo, redo, null);
    }

    @Override
    public void setKeyFrames(int index, EffectDataModel srcClip, EffectDataModel dstClip, EffectKeyFrameCollection undo,
                             EffectKeyFrameCollection redo, boolean isUndo, boolean isRedo, int valueX, int valueY) {
        // The source model is used when there is one, otherwise the destination model.
        submit(new PairSwapCommand(editor, index, srcClip != null ? srcClip : dstClip, undo, redo));
    }

    @Override
    public void setTransition(int operationType, EffectDataModel srcClip, EffectDataModel preClip, int dstClip, int outputType,
                              boolean isVideo, String outputPath, FakeViewModel fakeModel, FakeViewModel hotFakeModel) {
        submit(new StateEffect(editor, operationType, srcClip, preClip, dstClip, outputType, isVideo));
    }

    @Override
    public void setClipParams(int groupId, EffectDataModel srcClip, MotionEffectOperation.MotionParams undo,
                              MotionEffectOperation.MotionParams redo) {
        updateClip(groupId, srcClip);
    }

    @Override
    public void setClipParams(int groupId, EffectDataModel srcClip, ClipEffectOperation.ClipParams undo,
                              ClipEffectOperation.ClipParams redo) {
        updateClip(groupId, srcClip);
    }

    @Override
    public void setQRcode(int opType, EffectDataModel clip, AnimatorQRcodeModel undo, AnimatorQRcodeModel redo) {
        submit(new RemovableOperation(editor, opType, clip, undo, redo));
    }

    @Override
    public void setEffect(int groupId, EffectDataModel srcClip, QEffect effect) {
        updateClip(groupId, srcClip);
    }

    @Override
    public void setMaskPoints(int groupId, EffectDataModel dstClip, int[] pointsX, int[] pointsY,
                              MaskEffectOperation.FrameParams params, boolean usePreview, boolean canForward) {
        submit(new EffectChromaOperation(editor, groupId, dstClip, pointsY, pointsX, params));
    }

    @Override
    public void updateClipMap(int groupId, List<EffectDataModel> srcClips, EffectDataModel dstClip, Map<String, Float> undo,
                              Map<String, Float> redo) {
        updateClip(groupId, dstClip);
    }

    @Override
    public void setKeyItems(EffectDataModel srcClip, int groupId, KeyItemEffectOperation.ItemParams undo,
                            KeyItemEffectOperation.ItemParams redo) {
        updateClip(groupId, srcClip);
    }

    @Override
    public void setTimestamps(EffectDataModel srcClip, ArrayList<Long> undo, ArrayList<Long> redo) {
        // Nothing is submitted for a null model.
        if (srcClip == null) {
            return;
        }
        submit(new KeyPointEffect(editor, indexOf(srcClip), srcClip, undo, redo));
    }

    // ---- sources, masks, filters, curves, styles

    @Override
    public void setEffectSource(int index, EffectDataModel clip, EffectMaskModel undoMask, EffectMaskModel redoMask, int groupId) {
        submit(new MaskEffect(editor, index, clip, undoMask, redoMask));
    }

    @Override
    public void setFilterSource(int index, EffectDataModel clip, FilterEffectOperation.FilterParams filterParams,
                                FilterEffectOperation.FilterParams otherParams, int sourceType, boolean useSoftFilter, String outputPath) {
        submit(new FilterEffectOperation(editor, index, clip, filterParams, otherParams));
    }

    @Override
    public void setMotionTile(int index, EffectDataModel clip, MotionTileDataModel srcModel, MotionTileDataModel dstModel) {
        submit(new MotionTileEffectOperation(editor, index, clip, srcModel, dstModel));
    }

    @Override
    public void setKeyFrameParams(int index, EffectDataModel clip, ChangeClipSpeedCommand.ClipState oldState,
                                  ChangeClipSpeedCommand.ClipState newState, boolean batch) {
        submit(new EffectStyleCommand(editor, index, clip, oldState, newState, batch));
    }

    @Override
    public void setColorCurve(int index, EffectDataModel clip, QKeyFrameColorCurveData curve,
                              QKeyFrameColorCurveData fallback, boolean reversible) {
        submit(new ColorCurveOperation(editor, index, clip, curve, fallback, reversible));
    }

    @Override
    public void setPropertyData(int index, EffectDataModel clip, QStyle.QEffectPropertyData[] properties,
                                QStyle.QEffectPropertyData[] reverseProperties, QKeyFrameColorCurveData curve,
                                QKeyFrameColorCurveData altCurve, long startPos, long endPos) {
        submit(new ColorCurveEffect(editor, index, clip, properties, reverseProperties, curve, altCurve, startPos, endPos));
    }

    @Override
    public void setBitmap(int index, EffectDataModel clip, QBitmap bitmap, int position) {
        submit(new BitmapOperation(editor, clip, index, bitmap, position));
    }

    // ---- plugins

    @Override
    public void setPlugin(int index, EffectDataModel clip, ThePluginModel plugin) {
        submit(new PluginApplyOperation2(editor, index, clip, plugin));
    }

    @Override
    public void setPluginPair(int index, EffectDataModel clip, ThePluginModel plugin, ThePluginModel rootPlugin) {
        submit(new PluginApplyOperation(editor, index, clip, plugin, rootPlugin));
    }

    @Override
    public void setPluginFlag(int index, EffectDataModel clip, ThePluginModel plugin, boolean reversible) {
        submit(new PluginSourceOperation(editor, index, clip, plugin, reversible));
    }

    @Override
    public void setPluginList(int index, EffectDataModel clip, List<ThePluginModel> plugins,
                              List<ThePluginModel> secondaryPlugins, long startPos, long endPos) {
        submit(new MultiPluginOperation(editor, index, clip, plugins, secondaryPlugins, true, startPos, endPos));
    }

    @Override
    public void removePlugin(int index, EffectDataModel clip, ThePluginModel plugin) {
        submit(new PluginDisableOperation(editor, index, clip, plugin));
    }

    @Override
    public void removePluginPair(int index, EffectDataModel clip, ThePluginModel plugin, ThePluginModel rootPlugin) {
        submit(new PluginKeyFrameOperation(editor, index, clip, plugin, rootPlugin));
    }

    @Override
    public void removePluginFlag(int index, EffectDataModel clip, ThePluginModel plugin, boolean extraEnabled) {
        submit(new PluginRemoveOperation(editor, index, clip, plugin, extraEnabled));
    }

    @Override
    public void refreshStoryboard() {
        reload();
    }

    /**
     * The volume is set on a clone, which is written back at the given index with op type 0.
     */
    public void setClipVolume(int index, EffectDataModel clip, int volume, int previousVolume) {
        if (clip == null) {
            return;
        }
        EffectDataModel model = clip.cloneModel();
        model.volume = volume;
        submit(new EffectUpdateCommand(editor, index, model, 0));
    }

    @Override
    public void duplicateClip(int index, int count, EffectDataModel copy) {
        // Nothing is submitted for a null copy.
        if (copy == null) {
            return;
        }
        EffectDataModel model = copy.cloneModel();
        // Clearing the unique id makes EffectAddCommand assign a fresh one, so the copy is not
        // found under the original's id.
        model.setUniqueId(null);
        submit(new EffectAddCommand(editor, model));
    }

    @Override
    public void splitClip(int index, int count, EffectDataModel clip, EffectDataModel newClip, int splitPoint) {
        // Nothing is split without both models and a timeline range on the first.
        if (clip == null || newClip == null || clip.getDestRange() == null) {
            return;
        }
        EffectDataModel first = clip.cloneModel();
        EffectDataModel second = newClip.cloneModel();
        // The effect runs from start to end on the timeline; at 1000 for 3000 (end 4000), split at
        // 2500, the first becomes 1000 for 1500 and the second 2500 for 1500.
        int start = first.getDestRange().getmPosition();
        int end = start + first.getDestRange().getmTimeLength();
        first.setDestRange(new VeRange(start, splitPoint - start));
        second.setDestRange(new VeRange(splitPoint, end - splitPoint));
        VeRange src = first.getSrcRange();
        // Source ranges are split only when the first has a positive length; with the source at
        // 200 in the example above, the first takes 200 for 1500 and the second 1700 for 1500,
        // keeping source and timeline in step.
        if (src != null && src.getmTimeLength() > 0) {
            first.setSrcRange(new VeRange(src.getmPosition(), splitPoint - start));
            second.setSrcRange(new VeRange(src.getmPosition() + splitPoint - start, end - splitPoint));
        }
        // The second half gets a fresh id when it is added, and its effectLayerId is taken from
        // its layerId.
        second.setUniqueId(null);
        second.effectLayerId = second.layerId;
        // The shortened first half is written back before the second is added, each as its own
        // operation.
        submit(new EffectUpdateCommand(editor, index, first, 0));
        submit(new EffectAddCommand(editor, second));
    }

    @Override
    public void setClipParams(int index, EffectDataModel clip, RangeEffect.RangeInfo range, RangeEffect.RangeInfo undoRange) {
        submit(new RangeEffect(editor, index, clip, range, undoRange));
    }

    @Override
    public void setSubItemSource(int index, EffectDataModel clip, SubItemSourceEffect.SubItemSource source,
                                 SubItemSourceEffect.SubItemSource previous) {
        submit(new SubItemSourceEffect(editor, index, clip, source, previous));
    }

    @Override
    public void updateKeyFrame(EffectDataModel clip, int index, ParamKeyFrameCommand.ParamSpec spec,
                               ParamKeyFrameCommand.ParamSpec chained) {
        submit(new ParamKeyFrameCommand(editor, clip, index, spec, chained));
    }
}
