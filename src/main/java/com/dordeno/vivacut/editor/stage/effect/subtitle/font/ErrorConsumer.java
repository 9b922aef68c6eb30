/*
 * Error callback for the background font scan started in LocalFontLoader.refreshLocalFonts; it
 * passes any thrown error to LocalFontLoader.handleScanError.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer<Throwable> {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();
    
    public ErrorConsumer() {
    }
    
    @Override
    public void accept(Throwable throwable) throws Exception {
        LocalFontLoader.handleScanError(throwable);
    }
}
