/*
 * Host type for the collage key-frame animator; it adds nothing to EffectStageHost.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

public interface ICollageKeyFrameAnimator extends EffectStageHost {
}
