/*
 * Holds a reference to the home view and registers itself as an observer of the given owner's
 * lifecycle.
 */
package com.dordeno.vivacut.app.controller;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dordeno.mobile.component.utils.presenter.ViewRef;

public final class HomeHoverController extends ViewRef<HomeMvpView> implements LifecycleObserver {
    public HomeHoverController(HomeMvpView mvpView, LifecycleOwner lifecycleOwner) {
        super(mvpView);
        lifecycleOwner.getLifecycle().addObserver(this);
    }
}
