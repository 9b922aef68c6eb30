/*
 * Rx consumer that casts each received item to a Kotlin Function0 and invokes it, so every emitted
 * closure runs when the stream delivers it.
 */
package com.dordeno.vivacut.editor.keyboard;

import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class ActionRunner<T> implements Consumer {

    public static final ActionRunner INSTANCE = new ActionRunner();

    public void accept(Object action) {
        invokeAction((Function0) action);
    }

    public final void invokeAction(Function0<Unit> method) {
        method.invoke();
    }
}
