/*
 * Rx success callback that hands each ReportSourceResponse to
 * FacebookReportHandler.onSourceReportSuccess. It is stateless, so the single INSTANCE can serve
 * every subscription.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

import com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse;

class ResponseConsumer implements io.reactivex.functions.Consumer<ReportSourceResponse> {

    public static final ResponseConsumer INSTANCE = new ResponseConsumer();

    @Override
    public void accept(ReportSourceResponse reportSourceResponse) {
        FacebookReportHandler.onSourceReportSuccess(reportSourceResponse);
    }
}
