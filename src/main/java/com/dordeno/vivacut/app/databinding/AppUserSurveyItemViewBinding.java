/*
 * Implements ViewBinding for a layout rooted in a LinearLayout; getRoot returns the private
 * rootView field as currently set.
 */
package com.dordeno.vivacut.app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AppUserSurveyItemViewBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
