/*
 * Restores cached clip and effect models into the editor's storyboard as an edit operation. The
 * constructor rejects null maps or a null engine, and executeOperation applies clips first and
 * then effects.
 */
package com.dordeno.jallarix.sdk.editor.restore;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Restore clips and effects.
 **/
public final class ClipEffectRestoreTask extends RestoreTask {

    private final HashMap<Integer, ClipModel> clipMap;
    private final HashMap<Integer, EffectDataModel> effectMap;

    public ClipEffectRestoreTask(HashMap<Integer, ClipModel> clipMap,
                                 HashMap<Integer, EffectDataModel> effectMap,
                                 EditorContext engine) {
        super(engine);
        Intrinsics.checkParameterIsNotNull(clipMap, "clipMap");
        Intrinsics.checkParameterIsNotNull(effectMap, "effectMap");
        Intrinsics.checkParameterIsNotNull(engine, "engine");
        this.clipMap = clipMap;
        this.effectMap = effectMap;
    }

    /**
     * These four overrides return constants, false or null, and depend on neither map.
     */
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

    @Override
    public boolean executeOperation() {
        // Clips go in before effects, and both calls use the same storyboard. Effects also get the
        // VE and regular stream sizes. The method returns true after both calls.
        EffectUtils.restoreClips(clipMap, getEditor().getStoryboard());
        EffectUtils.restoreEffects(effectMap, getEditor().getStoryboard(),
                getEditor().getStreamSizeVe(), getEditor().getStreamSize());
        return true;
    }
}
