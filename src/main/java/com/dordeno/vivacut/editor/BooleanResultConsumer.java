/*
 * Rx consumer that passes each Boolean it receives to the activity's saveProjectAndFinish,
 * together with the flag fixed at construction.
 */
package com.dordeno.vivacut.editor;

import io.reactivex.functions.Consumer;

class BooleanResultConsumer implements Consumer<Boolean> {

    private final VideoEditActivity activity;
    private final boolean enabled;

    public BooleanResultConsumer(VideoEditActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void accept(Boolean accepted) throws Exception {
        activity.saveProjectAndFinish(enabled, accepted);
    }
}
