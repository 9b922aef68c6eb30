/*
 * Passes an RxJava error for one category's page request to
 * AudioTemplateRepository.onTemplatePageError, which tells the view and clears that category's
 * loading mark.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import io.reactivex.functions.Consumer;

class TemplatePageErrorConsumer implements Consumer {
    private final AudioTemplateRepository repository;
    private final String categoryId;

    public TemplatePageErrorConsumer(AudioTemplateRepository repository, String categoryId) {
        this.repository = repository;
        this.categoryId = categoryId;
    }

    @Override
    public void accept(java.lang.Object throwable) {
        try {
            this.repository.onTemplatePageError(this.categoryId, (Throwable) throwable);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * The generic cast lets a checked exception escape accept unwrapped; returning
     * RuntimeException only permits the throw rethrow(...) form.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
