/*
 * Rx success callback that holds two keys fixed at construction. It passes each
 * ReportSourceResponse with both keys, first then second, to
 * ChannelReportHandler.onSourceReportSuccess. The keys are final, so an instance always reports
 * the same pair.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

import com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse;

class TwoKeyResponseConsumer implements io.reactivex.functions.Consumer<ReportSourceResponse> {

    private final String firstKey;
    private final String secondKey;

    public TwoKeyResponseConsumer(String firstKey, String secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    @Override
    public void accept(ReportSourceResponse channelInfo) {
        ChannelReportHandler.onSourceReportSuccess(firstKey, secondKey, channelInfo);
    }
}
