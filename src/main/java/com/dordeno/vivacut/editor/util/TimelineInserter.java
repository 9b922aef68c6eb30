/*
 * Main-thread step that hands the ClipModels from ClipFileLoader to the engine service, inserting
 * them as an editor insert at insertPosition. It reports true once loadClipsWithPosition returns,
 * including for an empty list.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;

import io.reactivex.functions.Function;

import java.util.List;

final class TimelineInserter<T, R> implements Function<List<? extends ClipModel>, Boolean> {
    final EngineService engineService;
    final int insertPosition;

    @Override
    public final Boolean apply(List<? extends ClipModel> list) {
        this.engineService.loadClipsWithPosition((List) list, InsertType.EDITOR_INSERT, this.insertPosition, true);
        return true;
    }

    TimelineInserter(EngineService engineService, int insertPosition) {
        this.engineService = engineService;
        this.insertPosition = insertPosition;
    }
}
