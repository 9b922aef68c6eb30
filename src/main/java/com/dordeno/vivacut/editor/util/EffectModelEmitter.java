/*
 * Builds one EffectDataModel per ClipData item and lays the models end to end from startPosition.
 * Each model gets a layer id counted up from startOffset. Items that ClipDataImporter cannot build
 * are skipped and do not advance the time.
 */
package com.dordeno.vivacut.editor.util;

import android.content.ClipData;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.jallarix.sdk.constants.EffectLayerConstants;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

final class EffectModelEmitter<T> implements SingleOnSubscribe {
    final long startPosition;
    final ClipData data;
    final EngineService engineService;
    final int trackType;
    final float startOffset;

    @Override
    public final void subscribe(SingleEmitter emitter) {
        List<EffectDataModel> list = new ArrayList<>();
        long currentPlayPos = this.startPosition;
        int count = this.data.getItemCount();
        for (int i = 0; i < count; i++) {
            ClipData.Item item = this.data.getItemAt(i);
            EffectDataModel modelItem = ClipDataImporter.accessBuildEffectModel(ClipDataImporter.INSTANCE, this.engineService, item, this.trackType, (int) currentPlayPos);
            if (modelItem != null) {
                // The layer id uses the item index i, not the count of built models, so a skipped
                // item leaves a gap. For example, items 0 and 2 get startOffset and startOffset
                // plus two steps.
                modelItem.effectLayerId = this.startOffset + ((float) i) * EffectLayerConstants.layerIdStep;
                // The next item starts where this one ends; starting at 1000 with a 3000 ms
                // subtitle, the next item begins at 4000.
                currentPlayPos += (long) modelItem.getDestRange().getmTimeLength();
                list.add(modelItem);
            }
        }
        // The list is emitted only if the subscriber has not disposed.
        if (!emitter.isDisposed()) {
            emitter.onSuccess(list);
        }
    }

    EffectModelEmitter(long startPosition, ClipData clipData, EngineService engineService, int trackType, float startOffset) {
        this.startPosition = startPosition;
        this.data = clipData;
        this.engineService = engineService;
        this.trackType = trackType;
        this.startOffset = startOffset;
    }
}
