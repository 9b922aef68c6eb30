/*
 * Implements ViewBinding, with getRoot returning the ImageView held in rootView as the binding's
 * root view.
 */
package com.dordeno.vivacut.editor.databinding;

import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class ClipSpeedCurveEditThumbViewBinding implements ViewBinding {
  private ImageView rootView;

  @Override
  public ImageView getRoot() {
    return rootView;
  }
}
