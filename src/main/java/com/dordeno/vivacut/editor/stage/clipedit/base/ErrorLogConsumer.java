/*
 * Error handler for the transform stream: casts each error to Throwable and passes it to the
 * stage's debug logger through one shared static instance.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

class ErrorLogConsumer implements io.reactivex.functions.Consumer {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    public ErrorLogConsumer() {
    }

    @Override
    public void accept(Object result) {
        ClipEditBaseStage.logTransformError((Throwable) result);
    }
}
