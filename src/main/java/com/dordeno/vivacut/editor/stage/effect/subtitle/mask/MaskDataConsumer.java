/*
 * Receives each debounced MaskData from the stage's mask stream and hands it to
 * SubtitleMaskStage.applyMaskData, which applies it to the subtitle effect.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import io.reactivex.functions.Consumer;

import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;

class MaskDataConsumer implements Consumer<MaskData> {
    private final SubtitleMaskStage hostStage;

    public MaskDataConsumer(SubtitleMaskStage hostStage) {
        this.hostStage = hostStage;
    }

    @Override
    public void accept(MaskData data) {
        // applyMaskData declares Exception but accept declares none, so the catch lets any
        // throwable leave accept unchanged and unwrapped.
        try {
            hostStage.applyMaskData(data);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 不声明受检异常地原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
