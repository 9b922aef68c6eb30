package com.dordeno.mobile.platform.mediasource.attribution;

/**
 * Shared stateless instance that routes source report failures to FacebookReportHandler.
 */
class ErrorConsumer implements b.a.e.e_2<Throwable> {

    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        FacebookReportHandler.onSourceReportError(throwable);
    }
}
