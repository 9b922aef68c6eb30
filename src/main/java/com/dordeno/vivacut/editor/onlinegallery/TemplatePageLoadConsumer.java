package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfoList;

import io.reactivex.functions.Consumer;

/**
 * Passes a fetched page to onTemplatePageLoaded, together with the category id and page index
 * captured when the request was made.
 */
class TemplatePageLoadConsumer implements Consumer {
    private final AudioTemplateRepository arg$1;
    private final java.lang.String arg$2;
    private final int arg$3;

    public TemplatePageLoadConsumer(AudioTemplateRepository presenter, String categoryId, int pageIndex) {
        this.arg$1 = presenter;
        this.arg$2 = categoryId;
        this.arg$3 = pageIndex;
    }

    @Override
    public void accept(java.lang.Object response) {
        try {
            this.arg$1.onTemplatePageLoaded(this.arg$2, this.arg$3, (TemplateAudioInfoList) response);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave accept unwrapped.
     * The RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
