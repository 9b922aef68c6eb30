/*
 * A view binding with a ConstraintLayout root. getRoot widens the result of getRootLayout to View,
 * so both calls yield one object.
 */
package com.dordeno.vivacut.ui.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ColorPannelLayoutBinding implements ViewBinding {
  private ConstraintLayout rootLayout;

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return this.rootLayout;
  }
}
