package com.dordeno.vivacut.editor.stage.effect.collage.mask;

/**
 * 错误日志消费者
 */
class ErrorConsumer implements b.a.e.e_2
{
    /**
     * Stateless, so one shared instance is enough.
     */
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    /**
     * The argument must be a Throwable; anything else fails the cast.
     */
    @Override
    public void accept(Object throwable)
    {
        MaskStageView.logMaskError((Throwable) throwable);
    }
}
