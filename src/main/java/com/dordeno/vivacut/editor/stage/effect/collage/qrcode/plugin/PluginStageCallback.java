/*
 * Host contract for the plugin QR code stage: the effect stage host services plus a request to
 * open an alignment animator picker for a given callback.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AlignmentAnimator;

public interface PluginStageCallback extends EffectStageHost {

    void showAnimatorPicker(AlignmentAnimator.AlignmentCallback listener);
}
