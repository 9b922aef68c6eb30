/*
 * RxJava error callback that casts each value to Throwable and passes it to
 * FontPanel.onFontLoadError for logging.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import io.reactivex.functions.Consumer;

class ErrorHandler implements Consumer {

    public static final ErrorHandler ERROR_HANDLER = new ErrorHandler();

    @Override
    public void accept(Object data) throws Exception {
        FontPanel.onFontLoadError((Throwable) data);
    }
}
