package com.dordeno.vivacut.editor.stage.effect.collage;

class ErrorConsumer implements b.a.e.e_2 {

    /**
     * Has no state, so one shared instance serves every subscription.
     */
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    public ErrorConsumer() {
    }

    @Override
    public void accept(Object o) {
        CollageStage.ignoreError((Throwable) o);
    }
}
