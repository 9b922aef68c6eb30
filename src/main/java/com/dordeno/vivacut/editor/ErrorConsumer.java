/*
 * Shared Rx error consumer that hands every Throwable it receives to VideoEditActivity's static
 * ignoreError.
 */
package com.dordeno.vivacut.editor;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer<Throwable> {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    public ErrorConsumer() {
    }

    @Override
    public void accept(Throwable value) throws Exception {
        VideoEditActivity.ignoreError(value);
    }
}
