/*
 * Satisfies ViewBinding by returning the FrameLayout stored in rootView as the root of the
 * binding.
 */
package com.dordeno.vivacut.editor.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogAnimatorQrCodeShareBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
