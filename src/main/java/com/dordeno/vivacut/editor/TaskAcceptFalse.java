/*
 * Shared Rx consumer that passes every Boolean it receives, true or false, to VideoEditActivity's
 * static ignoreResult.
 */
package com.dordeno.vivacut.editor;

import io.reactivex.functions.Consumer;

class TaskAcceptFalse implements Consumer<Boolean> {
    public static final TaskAcceptFalse INSTANCE = new TaskAcceptFalse();

    public TaskAcceptFalse() {
    }

    @Override
    public void accept(Boolean value) throws Exception {
        VideoEditActivity.ignoreResult(value);
    }
}
