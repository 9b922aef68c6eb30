package com.dordeno.mobile.component.utils.presenter;

/**
 * A presenter of the MVP screens: holds its view through {@link ViewRef}.
 */
public abstract class BasePresenter<V extends ViewHost> extends ViewRef<V> {

    public BasePresenter(V view) {
        super(view);
    }
}
