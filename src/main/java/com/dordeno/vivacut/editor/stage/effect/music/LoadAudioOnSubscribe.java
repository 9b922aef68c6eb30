/*
 * Runs the stage's audio-record lookup when an Observable built on it is subscribed, passing the
 * emitter to MusicVolumeStage.loadAudioInfo, which emits the result.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class LoadAudioOnSubscribe implements ObservableOnSubscribe {
    private final MusicVolumeStage stage;

    public LoadAudioOnSubscribe(final MusicVolumeStage stage) {
        this.stage = stage;
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) throws Exception {
        stage.loadAudioInfo(emitter);
    }
}
