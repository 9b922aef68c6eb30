/*
 * Runnable that captures a clip view so the clip manager's scrollToClip runs for that clip
 * whenever the task is later executed.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.plug.clip.ClipView;

class DeferredClipHandler implements Runnable {
    private final ClipManager owner;
    private final ClipView clip;

    public DeferredClipHandler(ClipManager owner, ClipView clip) {
        this.owner = owner;
        this.clip = clip;
    }

    @Override
    public void run() {
        owner.scrollToClip(clip);
    }
}
