/*
 * Gathers every clip to remove before removing any of them, so removals cannot shift the index
 * lookups made by findClip. Each model is matched by its unique key and falls back to its stored
 * index, and a clip matched twice is kept once. After a full success, a ClipCacheSync map of the
 * remaining clips' transition timing is kept for getClipCache. type and state are only carried for
 * callers and do not change what is removed.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Removes clips from the storyboard: the given clips (found by their key, else by their index), or
 * the clip at the index when none are given. Undo and redo swap storyboard snapshots.
 */
public class RemoveClipCommand extends ClipCommand {

    /** Kinds of removal: a plain delete, the undo of a duplicate, the undo of an insert. */
    public static final int TYPE_DELETE = 0;
    public static final int TYPE_DUPLICATE = 1;
    public static final int TYPE_INSERT = 2;

    private final int clipIndex;
    private final List<ClipModel> clips;
    private final int type;
    private final int state;
    /**
     * This map stays empty until a successful run replaces it with the sync result.
     */
    private SparseArray<ClipModel.ClipTiming> clipCache = new SparseArray<>();

    public RemoveClipCommand(EditorContext editor, int clipIndex, List<ClipModel> clips, int type, int state) {
        super(editor);
        this.clipIndex = clipIndex;
        // The list is copied, so later changes to the caller's list do not change what is removed,
        // and release clears only this copy.
        this.clips = clips == null ? new ArrayList<>() : new ArrayList<>(clips);
        this.type = type;
        this.state = state;
    }

    @Override
    public boolean executeOperation() {
        QStoryboard storyboard = getEditor() == null ? null : getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        List<QClip> targets = new ArrayList<>();
        if (clips.isEmpty()) {
            QClip clip = EffectUtils.getClip(storyboard, clipIndex);
            if (clip != null) {
                targets.add(clip);
            }
        } else {
            for (ClipModel model : clips) {
                QClip clip = findClip(storyboard, model);
                // A clip matched by two models is removed once.
                if (clip != null && !targets.contains(clip)) {
                    targets.add(clip);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        // The loop stops at the first engine failure, so the clips before it stay removed and
        // clipCache keeps its earlier value.
        for (QClip clip : targets) {
            if (storyboard.removeClip(clip) != 0) {
                return false;
            }
        }
        ClipCacheSync sync = new ClipCacheSync(getEditor());
        sync.executeOperation();
        clipCache = sync.clipStates;
        return true;
    }

    private static QClip findClip(QStoryboard storyboard, ClipModel model) {
        if (model == null) {
            return null;
        }
        // A null or empty key goes straight to the index, and a key that matches no clip also
        // falls back to the model's stored index.
        if (!TextUtils.isEmpty(model.getClipKey())) {
            for (int i = 0; i < storyboard.getClipCount(); i++) {
                QClip clip = storyboard.getClip(i);
                // Calling equals on the key string gives false when the clip's key property is
                // null or not a String.
                if (model.getClipKey().equals(clip.getProperty(QClip.PROP_CLIP_UNIQUE_KEY))) {
                    return clip;
                }
            }
        }
        return EffectUtils.getClip(storyboard, model.getClipIndex());
    }

    public SparseArray<ClipModel.ClipTiming> getClipCache() {
        return clipCache;
    }

    public List<ClipModel> getClips() {
        return clips;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public boolean isDuplicate() {
        return type == TYPE_DUPLICATE;
    }

    public boolean isInsert() {
        return type == TYPE_INSERT;
    }

    /**
     * Drops what the command holds once the player has handled it.
     */
    public void release() {
        // Only the copied model list is cleared, after which getClips returns an empty list and
        // clipCache is left as it is.
        clips.clear();
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 1;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
