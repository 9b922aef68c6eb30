/*
 * Rx success callback that holds one key fixed at construction. It passes each
 * ReportSourceResponse with that key to GPReferrerReportTask.logSuccess. Unlike the INSTANCE
 * consumers, it needs one instance per key.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

import com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse;

class KeyedResponseConsumer implements io.reactivex.functions.Consumer<ReportSourceResponse> {

    private final String key;

    public KeyedResponseConsumer(String key) {
        this.key = key;
    }

    @Override
    public void accept(ReportSourceResponse reportSourceResponse) {
        GPReferrerSource.GPReferrerReportTask.INSTANCE.logSuccess(key, reportSourceResponse);
    }
}
