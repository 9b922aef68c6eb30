/*
 * Restores storyboard clips from cached ClipModel lists. The main list first reorders the
 * storyboard so each cached clip, located by its unique-key property, sits at its list index, and
 * then passes an index-to-model map to EffectUtils.restoreClips. The picture-in-picture list is
 * matched by key alone and restored the same way. Each list runs only when its flag is set and the
 * list is non-null.
 */
package com.dordeno.jallarix.sdk.editor.restore;

import android.text.TextUtils;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.HashMap;
import java.util.List;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Puts cached clip lists back on the storyboard: the main clips in the list's order (each found
 * by its key) and by their index, the other clips (picture in picture) by their key.
 */
public final class ClipListRestoreTask extends RestoreTask {

    private final List<ClipModel> mainClips;
    private final List<ClipModel> piperClips;
    private final boolean restoreMainClips;
    private final boolean restorePiperClips;

    public ClipListRestoreTask(List<ClipModel> mainClips, List<ClipModel> piperClips,
                               boolean restoreMainClips, boolean restorePiperClips, EditorContext engine) {
        super(engine);
        this.mainClips = mainClips;
        this.piperClips = piperClips;
        this.restoreMainClips = restoreMainClips;
        this.restorePiperClips = restorePiperClips;
    }

    @Override
    public boolean isRunnableNow() {
        return false;
    }

    @Override
    public boolean needsStoryboard() {
        return false;
    }

    @Override
    public boolean isFullRefresh() {
        return false;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return null;
    }

    /**
     * Returns false only when the editor has no storyboard; otherwise it returns true, whether or
     * not any key matched.
     */
    @Override
    public boolean executeOperation() {
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        if (restoreMainClips && mainClips != null) {
            HashMap<Integer, ClipModel> byIndex = new HashMap<>();
            // Indices are walked upward, so positions below i are already settled when clip i is
            // placed. For example, cached keys [B, A] against storyboard [A, B]: at i=0, B is
            // found at 1 and moved to 0; at i=1, A is already at 1.
            for (int i = 0; i < mainClips.size(); i++) {
                // the cached list gives the order: its clip (found by key) moves to its index
                int from = indexOfKey(storyboard, mainClips.get(i) == null ? null : mainClips.get(i).getClipKey());
                if (from >= 0 && from != i) {
                    EffectUtils.moveClip(storyboard, storyboard.getClip(from), i);
                }
                // The entry goes in even for a null model or a key that was not found, so the map
                // holds one entry per cached index.
                byIndex.put(i, mainClips.get(i));
            }
            EffectUtils.restoreClips(byIndex, storyboard);
        }
        if (restorePiperClips && piperClips != null) {
            HashMap<Integer, ClipModel> byKey = new HashMap<>();
            for (ClipModel model : piperClips) {
                // Models with no key, or with a key absent from the storyboard, are dropped; two
                // models with the same key leave only the later one in the map.
                int index = indexOfKey(storyboard, model == null ? null : model.getClipKey());
                if (index >= 0) {
                    byKey.put(index, model);
                }
            }
            EffectUtils.restoreClips(byKey, storyboard);
        }
        return true;
    }

    /**
     * Linear scan that returns the first clip whose unique-key property equals key. It returns -1
     * for a null or empty key, or when nothing matches; a null property simply doesn't match.
     */
    private static int indexOfKey(QStoryboard storyboard, String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            QClip clip = storyboard.getClip(i);
            if (key.equals(clip.getProperty(QClip.PROP_CLIP_UNIQUE_KEY))) {
                return i;
            }
        }
        return -1;
    }
}
