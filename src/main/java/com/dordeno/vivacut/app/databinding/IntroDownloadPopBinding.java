/*
 * Implements ViewBinding for a layout rooted in a ConstraintLayout; getRoot returns the private
 * rootView field exactly as held.
 */
package com.dordeno.vivacut.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IntroDownloadPopBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
