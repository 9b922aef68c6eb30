/*
 * Rx error callback that passes each Throwable to FacebookReportHandler.onSourceReportError. It
 * has one shared instance.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

class ErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {

    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        FacebookReportHandler.onSourceReportError(throwable);
    }
}
