/*
 * Implements ViewBinding for a layout rooted in a CoordinatorLayout; getRoot returns the private
 * rootView field exactly as stored.
 */
package com.dordeno.vivacut.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private CoordinatorLayout rootView;

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
