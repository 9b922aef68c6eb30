/*
 * Holds a presenter's view. clearView sets it to null, so callers check hasView before calling
 * getView.
 */
package com.dordeno.mobile.component.utils.presenter;

/**
 * <p>View引用
 *
 */
public abstract class ViewRef<T extends ViewHost> {

    private T view;

    public ViewRef(T mView) {
        setView(mView);
    }

    public void setView(T mView) {
        this.view = mView;
    }

    public void clearView() {
        this.view = null;
    }

    public boolean hasView() {
        return this.view != null;
    }

    public T getView() {
        return view;
    }
}
