package com.dordeno.mobile.platform.mediasource.attribution;

/**
 * Error counterpart of KeyedResponseConsumer; failures are logged under the same key.
 */
class KeyedErrorConsumer implements b.a.e.e_2<Throwable> {

    private final String key;

    public KeyedErrorConsumer(String key) {
        this.key = key;
    }

    @Override
    public void accept(Throwable t) {
        GPReferrerReportTask.logError(key, t);
    }
}
