/*
 * A view binding rooted at a FrameLayout. getRoot forwards to getRootLayout, giving callers the
 * same object as either a View or a FrameLayout.
 */
package com.dordeno.vivacut.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LoadingMoreLayoutBinding implements ViewBinding {
  private FrameLayout rootLayout;

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public FrameLayout getRootLayout() {
    return this.rootLayout;
  }
}
