package com.dordeno.mobile.platform.mediasource.attribution;

class ResultErrorConsumer implements b.a.e.e_2<Throwable> {

    public static final ResultErrorConsumer INSTANCE = new ResultErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        SourceReportHandler.onSourceReportError(throwable);
    }
}
