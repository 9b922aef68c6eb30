/*
 * Sets a clip's time scale on the engine clip and rescales the times of the key frames in its
 * copied model by the ratio of the new scale to the old one, keeping that list for callers. After
 * the scale is set, a ClipCacheSync run is made and the per-clip timings it leaves are kept for
 * getClipCache and needsTimingUpdate. The tone flag, the position flag and the previous scale are
 * stored as given and are read back only through getters.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.util.SparseArray;

import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Changes a clip's speed: its time scale (the clip's length over its source length, so 0.5 plays
 * twice as fast) and whether the tone is kept. Key frame times are scaled with the clip. Undo and
 * redo swap storyboard snapshots.
 */
public class ChangeClipPositionCommand extends ClipCommand {
    private final int clipIndex;
    private final boolean positionChanged;
    private final float timeScale;
    private final boolean keepTone;
    private final float previousTimeScale;
    private final ClipModel clipModel;
    private ArrayList<ClipKeyFrame> effects;
    private boolean keyFrameUpdated;
    /**
     * Starts empty, so getClipCache is never null and needsTimingUpdate is false before a
     * successful run.
     */
    private SparseArray<ClipModel.ClipTiming> clipCache = new SparseArray<>();

    public ChangeClipPositionCommand(EditorContext editor, int clipIndex, boolean positionChanged, float timeScale,
                                     boolean keepTone, float previousTimeScale, ClipModel clipModel) {
        super(editor);
        this.clipIndex = clipIndex;
        this.positionChanged = positionChanged;
        this.timeScale = timeScale;
        this.keepTone = keepTone;
        this.previousTimeScale = previousTimeScale;
        this.clipModel = clipModel == null ? null : new ClipModel(clipModel);
    }

    @Override
    public boolean executeOperation() {
        QStoryboard storyboard = getEditor() == null ? null : getEditor().getStoryboard();
        QClip clip = EffectUtils.getClip(storyboard, clipIndex);
        // A zero or negative scale fails here, before the clip or any field is changed.
        if (clip == null || timeScale <= 0) {
            return false;
        }
        Object old = clip.getProperty(QClip.PROP_CLIP_TIME_SCALE);
        // Falls back to 1 when the property is not a Float, so the frames are then scaled by the
        // new value alone.
        float oldScale = old instanceof Float ? (Float) old : 1f;
        if (clip.setProperty(QClip.PROP_CLIP_TIME_SCALE, timeScale) != 0) {
            return false;
        }
        if (clipModel != null && clipModel.getKeyFrameList() != null) {
            effects = new ArrayList<>();
            for (ClipKeyFrame frame : clipModel.getKeyFrameList()) {
                ClipKeyFrame moved = new ClipKeyFrame(frame);
                // For example, a frame at 1000 with an old scale of 1 and a new scale of 0.5 moves
                // to 500; going back from 0.5 to 1 turns 500 into 1000 again.
                moved.relativeTime = Math.round(frame.relativeTime * timeScale / oldScale);
                effects.add(moved);
            }
            // Stays false for an empty model list; a null list leaves both effects and this flag
            // as they were.
            keyFrameUpdated = !effects.isEmpty();
        }
        // Reached only after the engine accepted the new scale; a failed set returns earlier, so
        // clipCache keeps its earlier value.
        ClipCacheSync sync = new ClipCacheSync(getEditor());
        sync.executeOperation();
        clipCache = sync.clipStates;
        return true;
    }

    public float getTimeScale() {
        return timeScale;
    }

    public float getPreviousTimeScale() {
        return previousTimeScale;
    }

    public boolean isKeepTone() {
        return keepTone;
    }

    public boolean isPositionChanged() {
        return positionChanged;
    }

    public boolean isKeyFrameUpdated() {
        return keyFrameUpdated;
    }

    public ArrayList<ClipKeyFrame> getEffects() {
        return effects;
    }

    /**
     * True once a run has left at least one clip timing.
     */
    public boolean needsTimingUpdate() {
        return clipCache != null && clipCache.size() > 0;
    }

    public SparseArray<ClipModel.ClipTiming> getClipCache() {
        return clipCache;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 15;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
