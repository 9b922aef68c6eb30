/*
 * Implements ViewBinding over a RelativeLayout root, and getRoot returns the private rootView
 * field exactly as it stands.
 */
package com.dordeno.vivacut.app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MdFileChooserItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
