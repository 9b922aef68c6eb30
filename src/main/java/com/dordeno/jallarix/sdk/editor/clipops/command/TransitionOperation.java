/*
 * Sets the transition on one clip, or on each adjacent pair of clips in pairwise mode, and records
 * each transition that is applied in clipCache. Single mode applies the first path with the stored
 * duration. Pairwise mode limits each duration to half the shorter clip and takes either the first
 * path or a random one. The undo command is built from clipInfo, which describes the transition
 * being replaced. It carries this command's path and duration as its own clipInfo, so it can be
 * undone in turn.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public class TransitionOperation extends ClipCommand {
    private int mClipIndex;
    private List<String> paths;
    private int mDuration;
    /**
     * Describes the transition this change replaces. It drives createUndoOperation and
     * getEffectiveDuration, and a null value means no undo is made.
     */
    private ClipModel.ClipTiming clipInfo;
    private boolean pairwise;
    private boolean randomPick;
    public TransitionParams transitionExtra;
    private SparseArray<ClipModel.ClipTiming> clipCache = new SparseArray<>();
    /**
     * Created lazily on the first random pick.
     */
    private Random random;

    public TransitionOperation(EditorContext editor, int clipIndex, List<String> paths,
                               int duration, ClipModel.ClipTiming clipInfo,
                               boolean pairwise, boolean randomPick) {
        super(editor);
        this.mClipIndex = clipIndex;
        this.paths = paths;
        this.mDuration = duration;
        this.clipInfo = clipInfo;
        this.pairwise = pairwise;
        this.randomPick = randomPick;
    }

    public TransitionOperation(EditorContext editor, int clipIndex, List<String> paths,
                               int duration, ClipModel.ClipTiming clipInfo,
                               boolean pairwise, boolean randomPick, TransitionParams extra) {
        super(editor);
        this.mClipIndex = clipIndex;
        this.paths = paths;
        this.mDuration = duration;
        this.clipInfo = clipInfo;
        this.pairwise = pairwise;
        this.randomPick = randomPick;
        this.transitionExtra = extra;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return pairwise;
    }

    @Override
    public boolean needsStoryboard() {
        return clipInfo != null || pairwise;
    }

    public boolean isExtraEnabled() {
        return transitionExtra != null && transitionExtra.enabled;
    }

    public int getEffectiveDuration() {
        // While running as an undo, this reports clipInfo's duration instead of mDuration, so
        // clipInfo must be set in that case.
        if (operationType == EngineWorker.OperationType.undo) {
            return clipInfo.duration;
        }
        return mDuration;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // Example: if this command applies path A for 500 and clipInfo holds B for 300, the undo
        // applies B for 300 in single mode. Its own clipInfo becomes A for 500, so undoing it
        // reapplies A.
        if (clipInfo != null) {
            List<String> undoPaths = new ArrayList<>(1);
            undoPaths.add(clipInfo.crossPath);
            ClipModel.ClipTiming timing = new ClipModel.ClipTiming(getFirstPath(), mDuration);
            return new TransitionOperation(getEditor(), mClipIndex, undoPaths,
                    clipInfo.duration, timing, false, false, transitionExtra);
        }
        return null;
    }

    @Override
    public boolean executeOperation() {
        // A null or empty path list fails before anything is changed.
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        boolean success = true;
        if (!pairwise) {
            success = applyTransition(mClipIndex, paths.get(0), mDuration);
            if (success) {
                // Cached under mClipIndex only when the engine accepted the transition.
                clipCache.put(mClipIndex, new ClipModel.ClipTiming(paths.get(0), mDuration));
            }
        } else {
            // Pairwise mode returns true regardless of how many pairs succeed. A pair is skipped
            // unless both clips have a trim length of at least 68.
            List<ClipModel> clips = ClipUtils.getClipModels(getEditor().getStoryboard());
            int i = 0;
            while (i < clips.size()) {
                if (i + 1 < clips.size()) {
                    ClipModel leftClip = clips.get(i);
                    ClipModel rightClip = clips.get(i + 1);
                    if (leftClip != null && rightClip != null
                            && leftClip.getClipTrimLength() >= 68
                            && rightClip.getClipTrimLength() >= 68) {
                        // Example: with trim lengths 1000 and 300, the halves are 500 and 150, so
                        // halfMin is 150. A requested 200 becomes 150, while a requested 100 stays
                        // 100.
                        int halfMin = Math.min(leftClip.getClipTrimLength() / 2,
                                rightClip.getClipTrimLength() / 2);
                        int effectDuration = Math.min(mDuration, halfMin);
                        String randomPath = pickPath();
                        boolean applied = applyTransition(leftClip.getClipIndex(),
                                randomPath, effectDuration);
                        if (applied) {
                            // Keyed by the list position i, while the transition itself is applied
                            // using the left clip's own index.
                            clipCache.put(i, new ClipModel.ClipTiming(randomPath, effectDuration));
                        }
                    }
                }
                i++;
            }
        }
        return success;
    }

    /**
     * executeOperation rejects empty lists before calling this, so the empty-string branch is not
     * taken from there. An empty path would fall back to the default asset in applyTransition.
     */
    private String pickPath() {
        if (paths.size() <= 0) {
            return "";
        } else if (!randomPick) {
            return paths.get(0);
        } else {
            return paths.get(getIndex(paths.size()));
        }
    }

    /**
     * nextInt needs a bound above 0; pickPath calls this only after checking that the list is not
     * empty.
     */
    private int getIndex(int maxValue) {
        if (random == null) {
            random = new Random();
        }
        return random.nextInt(maxValue);
    }

    private boolean applyTransition(int clipIndex, String path, int duration) {
        if (getEditor() == null) {
            return false;
        }
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        // Reads the clip directly from the storyboard rather than through EffectUtils.
        QClip clip = storyboard.getClip(clipIndex);
        if (clip == null) {
            return false;
        }
        String xytPath = path;
        // A null or empty path falls back to a bundled default transition asset.
        if (TextUtils.isEmpty(xytPath)) {
            xytPath = "assets_android://jallarix/transition/0x0300000000000000.xyt";
        }
        return ClipRangeUtils.setClipTransition(clip, xytPath, duration, 0);
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    public SparseArray<ClipModel.ClipTiming> getClipCache() {
        return clipCache;
    }

    /**
     * Pairwise mode covers the whole storyboard. Otherwise the range starts at the clip's start
     * position and spans mDuration plus 1, or 1001 when mDuration is 0. A start outside the legal
     * range moves to the legal range's start. If the legal range does not contain the computed
     * end, the length becomes the whole legal length. For example, a start of 2000 with mDuration
     * 500 gives an end of 2501; if that end is not in the legal range, the length becomes the
     * legal length.
     */
    public VeRange getRange() {
        if (isPairwiseMode()) {
            return new VeRange(0, getEditor().getStoryboard().getDuration());
        } else {
            int rangePosition = EffectUtils.getClipStartPosition(getEditor().getStoryboard(), mClipIndex);
            VeRange legalRange = EffectUtils.getLegalRange(getEditor().getStoryboard());
            int len = mDuration + 1;
            if (mDuration == 0) {
                len = 1001;
            }
            if (!legalRange.contains(rangePosition)) {
                rangePosition = legalRange.getmPosition();
            }
            if (!legalRange.contains(rangePosition + len)) {
                len = legalRange.getmTimeLength();
            }
            return new VeRange(rangePosition, len);
        }
    }

    public boolean isPairwiseMode() {
        return pairwise;
    }

    public String getFirstPath() {
        if (paths != null && paths.size() > 0) {
            return paths.get(0);
        }
        return null;
    }

    public int getDuration() {
        return mDuration;
    }

    @Override
    public int getCommandType() {
        return 4;
    }

    /**
     * An optional extra that is passed unchanged to the undo command; isExtraEnabled reads its
     * enabled flag.
     */
    public static class TransitionParams {
        public String name;
        public boolean enabled;
        public boolean selected;

        public TransitionParams(String name, boolean enabled) {
            this.name = name;
            this.enabled = enabled;
        }
    }
}
