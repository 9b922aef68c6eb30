/*
 * Error consumer that discards every throwable, so a failing fx chain ends without further effect.
 */
package com.dordeno.vivacut.editor.promotion.editor;

import io.reactivex.functions.Consumer;

final class FxErrorIgnorer<T> implements Consumer<Throwable> {
    public static final FxErrorIgnorer INSTANCE = new FxErrorIgnorer<>();

    @Override
    public final void accept(Throwable e) {
    }
}
