/*
 * Rx error callback that holds two keys fixed at construction. It passes each Throwable with both
 * keys, in constructor order, to ChannelReportHandler.onSourceReportError.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

class TwoKeyErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {

    private final String firstKey;
    private final String secondKey;

    public TwoKeyErrorConsumer(String firstKey, String secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    @Override
    public void accept(Throwable t) {
        ChannelReportHandler.onSourceReportError(firstKey, secondKey, t);
    }
}
