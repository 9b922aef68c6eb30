/*
 * Rx error callback that forwards each Throwable to TiktokSource.INSTANCE.onSourceReportError. It
 * uses one stateless shared instance.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

class ResultErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {

    public static final ResultErrorConsumer INSTANCE = new ResultErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        TiktokSource.INSTANCE.onSourceReportError(throwable);
    }
}
