/*
 * Shared, stateless error consumer for the delete stream; it forwards to
 * ColorPresenter.logDeleteError, whose empty body drops the failure and leaves the list unchanged.
 */
package com.dordeno.vivacut.editor.stage.colorpanel;

class DeleteErrorHandler implements io.reactivex.functions.Consumer {
    public static final DeleteErrorHandler DELETE_ERROR_HANDLER = new DeleteErrorHandler();

    public DeleteErrorHandler() {
    }

    @Override
    public void accept(Object value) {
        try {
            ColorPresenter.logDeleteError((Throwable) value);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
