/*
 * Implements ViewBinding by returning the LinearLayout stored in rootView as the binding's root
 * view.
 */
package com.dordeno.vivacut.editor.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class EditorAdjustmentSeekbarPopLayoutBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
