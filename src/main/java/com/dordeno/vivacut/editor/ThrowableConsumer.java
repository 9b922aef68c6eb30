/*
 * Shared Rx error consumer that hands every Throwable it receives to VideoEditActivity's static
 * ignoreErrorQuietly, not ignoreError.
 */
package com.dordeno.vivacut.editor;

import io.reactivex.functions.Consumer;

class ThrowableConsumer implements Consumer<Throwable> {
    public static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    public ThrowableConsumer() {
    }

    @Override
    public void accept(Throwable value) throws Exception {
        VideoEditActivity.ignoreErrorQuietly(value);
    }
}
