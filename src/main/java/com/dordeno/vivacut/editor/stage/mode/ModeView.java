/*
 * Marker interface: an effect stage host that adds no members.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

public interface ModeView extends EffectStageHost {
}
