/*
 * Ties a share handler's cleanup to its host's lifecycle: on ON_DESTROY it calls releaseAll and
 * drops the reference.
 */
package com.dordeno.share;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.sns.base.share.SnsShareHandler;

public class SnsShareLifecycleObserver implements LifecycleObserver {

    private SnsShareHandler shareHandler;

    public SnsShareLifecycleObserver(SnsShareHandler shareHandler) {
        this.shareHandler = shareHandler;
    }

    /**
     * The null check covers hosts that created no handler, and clearing the field makes any
     * repeated destroy event do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onActivityDestroy() {
        if (shareHandler != null) {
            shareHandler.releaseAll();
            shareHandler = null;
        }
    }
}
