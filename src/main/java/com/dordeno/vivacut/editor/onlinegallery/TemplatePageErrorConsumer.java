package com.dordeno.vivacut.editor.onlinegallery;

import io.reactivex.functions.Consumer;

/**
 * Passes a request failure to onTemplatePageError with the category id captured at request time.
 * Throwables are rethrown unwrapped, as in TemplatePageLoadConsumer.
 */
class TemplatePageErrorConsumer implements Consumer {
    private final AudioTemplateRepository arg$1;
    private final String arg$2;

    public TemplatePageErrorConsumer(AudioTemplateRepository presenter, String categoryId) {
        this.arg$1 = presenter;
        this.arg$2 = categoryId;
    }

    @Override
    public void accept(java.lang.Object throwable) {
        try {
            this.arg$1.onTemplatePageError(this.arg$2, (Throwable) throwable);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
