/*
 * Abstract data-binding holder for a menu item that exposes a ConstraintLayout, an icon ImageView
 * and a name TextView as public final fields. A concrete subclass locates the three views and
 * supplies them, with the binding component and the root, through the protected constructor.
 */
package com.dordeno.vivacut.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class HomeLeftMenuItemBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clItemRoot;
    @NonNull
    public final ImageView ivMenuItemIcon;
    @NonNull
    public final TextView tvMenuItemName;

    protected HomeLeftMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout clItemRoot, ImageView ivMenuItemIcon, TextView tvMenuItemName) {
        // The local field count sizes the observable-field tracking in ViewDataBinding; the Impl
        // subclass passes 0, so nothing is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.clItemRoot = clItemRoot;
        this.ivMenuItemIcon = ivMenuItemIcon;
        this.tvMenuItemName = tvMenuItemName;
    }
}
