/*
 * Stateless Observable source shared through INSTANCE. Each subscription calls
 * DraftPresenter.subscribeDrafts, which emits a single true and never completes; any throwable it
 * raises is rethrown unchecked.
 */
package com.dordeno.vivacut.editor.draft;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import androidx.annotation.NonNull;

class DraftLoadSubscriber implements ObservableOnSubscribe<Boolean> {

    public static final DraftLoadSubscriber INSTANCE = new DraftLoadSubscriber();

    public DraftLoadSubscriber() {
    }

    @Override
    public final void subscribe(@NonNull ObservableEmitter<Boolean> observableEmitter) {
        try {
            DraftPresenter.subscribeDrafts(observableEmitter);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
