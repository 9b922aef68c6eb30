/*
 * Shared, stateless error consumer for the load stream; failures go to
 * ColorPresenter.logLoadError, which ignores them, so the panel keeps whatever it showed.
 */
package com.dordeno.vivacut.editor.stage.colorpanel;

class LoadErrorHandler implements io.reactivex.functions.Consumer {
    public static final LoadErrorHandler LOAD_ERROR_HANDLER = new LoadErrorHandler();

    public LoadErrorHandler() {
    }

    @Override
    public void accept(Object value) {
        try {
            ColorPresenter.logLoadError((Throwable) value);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
