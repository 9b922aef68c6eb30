/*
 * Rx error callback that holds one key fixed at construction. It passes that key and each
 * Throwable to GPReferrerReportTask.logError.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

class KeyedErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {

    private final String key;

    public KeyedErrorConsumer(String key) {
        this.key = key;
    }

    @Override
    public void accept(Throwable t) {
        GPReferrerSource.GPReferrerReportTask.INSTANCE.logError(key, t);
    }
}
