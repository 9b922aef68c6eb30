/*
 * Base for gallery pages. onCreateView builds a fresh disposable container, inflates the subclass
 * layout into rootView and only then calls initView, so subclasses can look up views and start
 * subscriptions there. onDestroyView clears those subscriptions and drops rootView, while
 * listeners last for the whole fragment rather than one view.
 */
package com.dordeno.vivacut.gallery.inter;

import io.reactivex.disposables.CompositeDisposable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.gallery.observer.GalleryListener;
import com.dordeno.vivacut.gallery.observer.UniqueObservable;

public abstract class AbstractGalleryFragment extends Fragment {
    protected View rootView;

    protected CompositeDisposable compositeDisposable;

    protected UniqueObservable<GalleryListener> listeners;

    /**
     * Stays -1 until a subclass sets it, for example from its arguments.
     */
    protected int mSourceType = -1;

    public AbstractGalleryFragment() {
        // Built in the constructor so addListener works before any view exists.
        listeners = new UniqueObservable<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated for each new view; clear in onDestroyView disposes what it holds but leaves it
        // usable.
        compositeDisposable = new CompositeDisposable();
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    /**
     * do binding ui or other job
     */
    protected abstract void initView();

    protected abstract int getLayoutId();

    public void addListener(GalleryListener listener) {
        listeners.addObserver(listener);
    }

    /**
     * Does nothing here; subclasses override it to start or restart loading.
     */
    public void loadData() {

    }

    public int getSourceType() {
        return mSourceType;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (compositeDisposable != null)
            compositeDisposable.clear();

        if (rootView != null)
            rootView = null;
    }
}
