/*
 * Lets the toolbar controller push volume and mute state into its view.
 */
package com.dordeno.vivacut.editor.stage.effect.toolbar;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

public interface StageView extends EffectStageHost {

    void setVolume(int volume);

    void setMuted(boolean mute);
}
