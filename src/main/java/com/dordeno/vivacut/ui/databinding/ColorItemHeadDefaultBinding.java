/*
 * Satisfies the view binding interface by returning its stored view field, unchanged, from
 * getRoot.
 */
package com.dordeno.vivacut.ui.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ColorItemHeadDefaultBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
