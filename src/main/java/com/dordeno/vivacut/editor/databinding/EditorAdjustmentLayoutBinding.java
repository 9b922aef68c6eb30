/*
 * Satisfies ViewBinding, with getRoot handing back the ConstraintLayout kept in rootView as this
 * binding's root view.
 */
package com.dordeno.vivacut.editor.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class EditorAdjustmentLayoutBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
