/*
 * Rx success callback that forwards each ReportSourceResponse to
 * TiktokSource.INSTANCE.onSourceReportSuccess. It is stateless, so one shared INSTANCE serves
 * every subscription.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

import com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse;

class ResultConsumer implements io.reactivex.functions.Consumer<ReportSourceResponse> {

    public static final ResultConsumer INSTANCE = new ResultConsumer();

    @Override
    public void accept(ReportSourceResponse reportSourceResponse) {
        TiktokSource.INSTANCE.onSourceReportSuccess(reportSourceResponse);
    }
}
