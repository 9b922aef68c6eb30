/*
 * Handles errors from the stage's mask stream by passing each one to
 * SubtitleMaskStage.logMaskError.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import io.reactivex.functions.Consumer;

class MaskErrorConsumer implements Consumer<Throwable> {
    /**
     * One shared instance is enough because the consumer keeps no state.
     */
    public static final MaskErrorConsumer INSTANCE = new MaskErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        try {
            SubtitleMaskStage.logMaskError(throwable);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 不声明受检异常地原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
