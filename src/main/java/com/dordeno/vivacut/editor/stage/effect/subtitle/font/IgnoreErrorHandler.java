/*
 * Shared RxJava error callback that casts each error to Throwable and passes it to
 * FontPanel.ignoreFontError, which discards it.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import io.reactivex.functions.Consumer;

class IgnoreErrorHandler implements Consumer {

    public static final IgnoreErrorHandler IGNORE_ERROR_HANDLER = new IgnoreErrorHandler();

    @Override
    public void accept(Object data) throws Exception {
        FontPanel.ignoreFontError((Throwable) data);
    }
}
