/*
 * Forwards each value it receives, cast to Optional, to MusicVolumeStage.onAudioInfoLoaded, so the
 * stage handles the result of its audio-record lookup.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.vivacut.editor.stage2.Optional;

import io.reactivex.functions.Consumer;

class AudioInfoConsumer implements Consumer {
    private final MusicVolumeStage stage;

    public AudioInfoConsumer(final MusicVolumeStage stage) {
        this.stage = stage;
    }

    @Override
    public void accept(final Object object) throws Exception {
        stage.onAudioInfoLoaded((Optional) object);
    }
}
