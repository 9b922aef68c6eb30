/*
 * Implements ViewBinding with a plain View root; getRoot returns the private rootView field as it
 * stands.
 */
package com.dordeno.vivacut.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomeTabViewLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
