/*
 * Applies an import built by EffectModelEmitter. Existing clips of the same audio or overlay
 * family whose layer id is at or above threshold are raised by a fixed shift. The new models, the
 * raised clips and copies of those clips taken before the change go to the engine in one
 * updateClips call. This runs on the main thread after the models are built.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.jallarix.sdk.constants.EffectLayerConstants;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

final class EffectShiftInserter<T, R> implements Function<List<? extends EffectDataModel>, Boolean> {
    final boolean isAudioTrack;
    final EngineService engineService;
    final float threshold;
    final int trackType;

    @Override
    public final Boolean apply(List<? extends EffectDataModel> list) {
        // An import that produced no models reports false and changes nothing.
        if (list.isEmpty()) {
            return false;
        }
        List<EffectDataModel> allModels = null;
        if (this.isAudioTrack) {
            allModels = ClipDataImporter.INSTANCE.collectAudioModels(this.engineService.getStoryboardHelper());
        } else {
            allModels = ClipDataImporter.INSTANCE.collectOverlayModels(this.engineService.getStoryboardHelper());
        }
        List<EffectDataModel> needMoveModels = new ArrayList<>();
        List<EffectDataModel> needUpdateModels = new ArrayList<>();
        try {
            for (EffectDataModel effectDataModel : allModels) {
                if (effectDataModel.effectLayerId >= this.threshold) {
                    // The clone records the clip's state before its layer id is raised in place,
                    // and the clone and the modified clip are passed together.
                    EffectDataModel model = effectDataModel.cloneModel();
                    needUpdateModels.add(model);
                    // The threshold equals the first new model's layer id, so every existing clip
                    // from that id upward is raised by layerIdShift.
                    effectDataModel.effectLayerId += (float) EffectLayerConstants.layerIdShift;
                    needMoveModels.add(effectDataModel);
                }
            }
            List<EffectDataModel> clipsAt = this.engineService.getStoryboardHelper().getClipsAt(this.trackType);
            // A null clip list for the track ends without calling updateClips and still returns
            // true.
            if (clipsAt == null) {
                return true;
            }
            // Passes the track's current clip count together with the new, raised and pre-change
            // lists.
            this.engineService.getStoryboardHelper().updateClips(clipsAt.size(), this.trackType, (List) list, needMoveModels, needUpdateModels);
            return true;
        } catch (Exception cloneNotSupportedException) {
            return true;
        }
    }

    EffectShiftInserter(boolean isAudioTrack, EngineService engineService, float threshold, int trackType) {
        this.isAudioTrack = isAudioTrack;
        this.engineService = engineService;
        this.threshold = threshold;
        this.trackType = trackType;
    }
}
