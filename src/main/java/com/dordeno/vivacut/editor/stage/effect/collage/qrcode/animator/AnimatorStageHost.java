/*
 * Host type for QR animator stages that adds nothing to EffectStageHost.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

public interface AnimatorStageHost extends EffectStageHost {

}
