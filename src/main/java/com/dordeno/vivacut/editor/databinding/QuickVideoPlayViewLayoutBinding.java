/*
 * View binding whose layout root is a RelativeLayout; getRoot returns the same object as
 * getRootView, typed as a plain View to satisfy the ViewBinding contract.
 */
package com.dordeno.vivacut.editor.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class QuickVideoPlayViewLayoutBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

}
