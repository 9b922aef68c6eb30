/*
 * Satisfies ViewBinding by returning the CardView stored in rootView as the root of this binding.
 */
package com.dordeno.vivacut.editor.databinding;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DialogChooseAnimatorSetWayBinding implements ViewBinding {
  private CardView rootView;

  @Override
  public CardView getRoot() {
    return rootView;
  }
}
