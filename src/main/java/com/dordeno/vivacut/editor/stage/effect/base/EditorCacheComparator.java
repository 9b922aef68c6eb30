/*
 * Orders effect data models by delegating to EffectStageBase.compareLayer; INSTANCE is a shared
 * instance holding no state.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import java.util.Comparator;

class EditorCacheComparator implements Comparator<EffectDataModel>{

    public static final EditorCacheComparator INSTANCE = new EditorCacheComparator();

    @Override
    public int compare(EffectDataModel o1, EffectDataModel o2) {
        return EffectStageBase.compareLayer(o1, o2);
    }
}
