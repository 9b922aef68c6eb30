/*
 * Shared Rx consumer that passes every Boolean it receives, true or false, to VideoEditActivity's
 * static ignoreResultQuietly.
 */
package com.dordeno.vivacut.editor;

import io.reactivex.functions.Consumer;

class TaskAcceptTrue implements Consumer<Boolean> {
    public static final TaskAcceptTrue INSTANCE = new TaskAcceptTrue();

    public TaskAcceptTrue() {
    }

    @Override
    public void accept(Boolean value) throws Exception {
        VideoEditActivity.ignoreResultQuietly(value);
    }
}
