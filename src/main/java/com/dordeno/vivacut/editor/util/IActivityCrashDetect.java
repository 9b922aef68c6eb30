/*
 * Lifecycle observer contract that hands the owner to ON_RESUME and ON_PAUSE callbacks, which
 * ActivityCrashDetector uses to add and remove entries in its persisted set.
 */
package com.dordeno.vivacut.editor.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * activity捕捉器
 */
public interface IActivityCrashDetect extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner owner);

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(LifecycleOwner owner);
}
