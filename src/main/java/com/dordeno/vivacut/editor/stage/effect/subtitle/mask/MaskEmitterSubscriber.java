/*
 * Runs when the stage's mask Observable is subscribed and stores the emitter in SubtitleMaskStage.
 * The stage then pushes item selections and gesture updates through it. Nothing is emitted here,
 * so the stream carries only what the stage sends.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;

class MaskEmitterSubscriber implements ObservableOnSubscribe<MaskData> {
    private final SubtitleMaskStage hostStage;

    public MaskEmitterSubscriber(SubtitleMaskStage hostStage) {
        this.hostStage = hostStage;
    }

    @Override
    public void subscribe(final ObservableEmitter<MaskData> emitter) {
        // setMaskEmitter declares Exception, and the catch rethrows it unchanged without a checked
        // signature.
        try {
            hostStage.setMaskEmitter(emitter);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 不声明受检异常地原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
