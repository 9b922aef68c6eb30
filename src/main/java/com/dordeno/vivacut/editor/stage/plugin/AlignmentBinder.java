/*
 * Holds a copied plugin model together with the effect's range length and the model's key-frame
 * length, captured when a paste needs alignment. Once the user picks an alignment mode, it hands
 * all four values to the controller, which applies the chosen alignment to that copy.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AlignmentAnimator;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorMode;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;

class AlignmentBinder implements AlignmentAnimator.AlignmentCallback {
    private final PluginStageController owner;
    private final ThePluginModel model;
    private final int rangeLength;
    private final int keyFrameLength;

    public AlignmentBinder(PluginStageController owner,
            ThePluginModel model,
            int rangeLength, int keyFrameLength) {
        this.owner = owner;
        this.model = model;
        this.rangeLength = rangeLength;
        this.keyFrameLength = keyFrameLength;
    }

    @Override
    public void onModeSelected(AnimatorMode mode) {
        owner.applyKeyFrameAlignment(model, rangeLength, keyFrameLength, mode);
    }
}
