/*
 * A view binding whose entire root is a single ImageView, which getRoot returns through the typed
 * getImageView accessor.
 */
package com.dordeno.vivacut.ui.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class LoadingLayoutBinding implements ViewBinding {
  private ImageView imageView;

  @Override
  public View getRoot() {
    return getImageView();
  }

  public ImageView getImageView() {
    return this.imageView;
  }
}
