/*
 * Runs selectInitialPage on the held fragment when the message queue goes idle; a true result
 * keeps the handler registered, false removes it.
 */
package com.dordeno.vivacut.gallery;

import android.os.MessageQueue;

class IdleQueueHandler implements MessageQueue.IdleHandler {
    private final GalleryFragment fragment;

    public IdleQueueHandler(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public boolean queueIdle() {
        return fragment.selectInitialPage();
    }
}
