/*
 * Abstract data-binding holder that exposes a logo ImageView and a RecyclerView as public final
 * fields. A concrete subclass finds those views and passes them in through the protected
 * constructor, along with the binding component and the root view.
 */
package com.dordeno.vivacut.app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentHomeLeftMenuLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView homeLeftMenuLogo;
    @NonNull
    public final RecyclerView rvHomeLeftMenu;

    protected FragmentHomeLeftMenuLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView homeLeftMenuLogo, RecyclerView rvHomeLeftMenu) {
        // The local field count tells ViewDataBinding how many observable fields to watch; the
        // Impl subclass passes 0, so none are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.homeLeftMenuLogo = homeLeftMenuLogo;
        this.rvHomeLeftMenu = rvHomeLeftMenu;
    }
}
