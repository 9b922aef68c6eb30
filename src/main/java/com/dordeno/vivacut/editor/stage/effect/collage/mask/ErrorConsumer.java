/*
 * Singleton RxJava consumer that casts each received object to Throwable and hands it to
 * MaskStageView.onMaskError.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

/**
 * 错误日志消费者
 */
class ErrorConsumer implements io.reactivex.functions.Consumer
{
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    @Override
    public void accept(Object throwable) throws Exception
    {
        MaskStageView.onMaskError((Throwable) throwable);
    }
}
