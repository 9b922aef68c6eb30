/*
 * Base for editor controllers. Each keeps a host view, an Android context, the shared ViewLayer
 * and a CompositeDisposable that holds its Rx subscriptions. As a lifecycle observer it acts on
 * pause and destroy. When the host activity is finishing, pause first calls the subclass's
 * releaseResources and then clears the subscriptions. Destroy drops the view, which clears them
 * again. A subclass publishes its service through setService, and getService hands it out.
 */
package com.dordeno.vivacut.editor.controller.base;

import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.stage2.ViewLayer;

public abstract class BaseEditorController<T extends EditorHost, S extends ControllerService> extends ViewRef<T> implements LifecycleObserver {
    protected Context context;

    protected ViewLayer editorData;
    protected CompositeDisposable compositeDisposable;

    /**
     * Null until a subclass calls setService, so getService returns null before then.
     */
    private S service;

    public BaseEditorController(Context context, ViewLayer editorData, T view) {
        super(view);
        this.context = context;
        this.editorData = editorData;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void setView(T newView) {
        super.setView(newView);
    }

    protected void setService(S service) {
        this.service = service;
    }

    public S getService() {
        return service;
    }

    @Override
    public void clearView() {
        super.clearView();
        if (compositeDisposable != null) {
            // clear, not dispose, is used, so the container can still take new subscriptions
            // afterwards.
            compositeDisposable.clear();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onActivityCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        FragmentActivity activity = getView().getHostActivity();
        // A pause that is not the finish, such as going to the background, keeps both resources
        // and subscriptions.
        if (activity.isFinishing()) {
            //activity finish
            releaseResources();
            if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                compositeDisposable.clear();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        clearView();
    }

    public void onInit() {

    }

    public abstract void releaseResources();
}
