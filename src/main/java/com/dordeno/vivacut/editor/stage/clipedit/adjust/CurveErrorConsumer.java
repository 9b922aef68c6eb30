/*
 * Casts each curve stream error to Throwable and passes it to AdjustStage2.handleError; the
 * subscription uses the shared INSTANCE.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

class CurveErrorConsumer implements io.reactivex.functions.Consumer {

    public static final CurveErrorConsumer INSTANCE = new CurveErrorConsumer();

    public CurveErrorConsumer() {
    }

    @Override
    public void accept(Object o) throws Exception {
        AdjustStage2.handleError((Throwable) o);
    }

}
