/*
 * Declares the editor operations callers use: submitting clip and effect maps, submitting a new
 * clip list against the old one, and adding or removing listeners for the resulting commands.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.base.task.observer.OperationListener;
import com.dordeno.jallarix.sdk.editor.cache.ClipCacheItem;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import java.util.HashMap;
import java.util.List;

public interface EditorActions {
    void submitClipsAndEffects(HashMap<Integer, ClipCacheItem> clipMap, HashMap<Integer,
            EffectDataModel> effectMap);

    void submitClipList(List<ClipCacheItem> list, List<ClipCacheItem> oldList,
                        boolean checkOnly, boolean resetProject);

    void addListener(OperationListener listener);

    void removeListener(OperationListener listener);
}
