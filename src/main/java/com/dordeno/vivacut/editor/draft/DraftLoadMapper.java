/*
 * Adapts DraftPresenter.queryDrafts to an RxJava Function: the boolean trigger is passed through
 * and the resulting draft list is emitted. Any throwable, checked or not, is rethrown so the
 * stream reports it as an error.
 */
package com.dordeno.vivacut.editor.draft;

import io.reactivex.functions.Function;
import androidx.annotation.NonNull;

import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

import java.util.ArrayList;

class DraftLoadMapper implements Function<Boolean, ArrayList<DraftModel>> {

    private final DraftPresenter presenter;

    public DraftLoadMapper(DraftPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ArrayList<DraftModel> apply(@NonNull Boolean aBoolean) {
        try {
            return presenter.queryDrafts(aBoolean);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
