/*
 * Passes a fetched TemplateAudioInfoList to AudioTemplateRepository.onTemplatePageLoaded together
 * with the category id and page index captured when the request started, so the page is merged
 * into the correct list.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfoList;

import io.reactivex.functions.Consumer;

class TemplatePageLoadConsumer implements Consumer {
    private final AudioTemplateRepository repository;
    private final java.lang.String categoryId;
    private final int pageIndex;

    public TemplatePageLoadConsumer(AudioTemplateRepository repository, String categoryId, int pageIndex) {
        this.repository = repository;
        this.categoryId = categoryId;
        this.pageIndex = pageIndex;
    }

    @Override
    public void accept(java.lang.Object response) {
        try {
            this.repository.onTemplatePageLoaded(this.categoryId, this.pageIndex, (TemplateAudioInfoList) response);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * The generic cast lets a checked exception from onTemplatePageLoaded leave accept, which
     * declares none, without being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
