/*
 * Declares the restore operations an editor exposes: replacing cached clip and effect models,
 * restoring the main and piper clip lists chosen by two flags, and adding or removing listeners
 * for restore events.
 */
package com.dordeno.jallarix.sdk.editor.restore;

import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import java.util.HashMap;
import java.util.List;

public interface CacheRestorer {

    /**
     * Restore clips and effects.
     */
    void replaceModels(HashMap<Integer, ClipModel> cacheClips,
            HashMap<Integer, EffectDataModel> cacheEffects);

    /**
     * Restore clip lists
     */
    void restoreClipLists(List<ClipModel> cacheMainClips, List<ClipModel> cachePiperClips, boolean isRestoreMainClips, boolean isRestorePiperClips);

    void addObserver(ClipEvent listener);

    void removeObserver(ClipEvent listener);
}
