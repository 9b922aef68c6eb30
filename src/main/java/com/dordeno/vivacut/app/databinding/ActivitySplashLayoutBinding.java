/*
 * Implements ViewBinding for a FrameLayout-rooted layout; getRoot returns the private rootView
 * field with no further work.
 */
package com.dordeno.vivacut.app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivitySplashLayoutBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
