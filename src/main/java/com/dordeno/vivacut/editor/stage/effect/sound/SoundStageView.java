/*
 * Callbacks SoundController uses to push edit-event results into its view; SoundStage implements
 * them alongside the EffectStageHost contract.
 */
package com.dordeno.vivacut.editor.stage.effect.sound;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

public interface SoundStageView extends EffectStageHost {

    void updateVolume(int volume, boolean isChanged);

    void refreshHover();

    void onStageChanged();

    void addSoundToTimeline(EffectDataModel effect, boolean toScrollEnd);

    void setMuteState(boolean isMute);
}
