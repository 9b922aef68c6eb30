/*
 * Error consumer that drops every throwable, so a failed transition chain ends without posting its
 * event.
 */
package com.dordeno.vivacut.editor.promotion.editor;

import io.reactivex.functions.Consumer;

final class TransitionErrorIgnorer<T> implements Consumer<Throwable> {
    public static final TransitionErrorIgnorer INSTANCE = new TransitionErrorIgnorer<>();

    @Override
    public final void accept(Throwable e) {
    }
}
