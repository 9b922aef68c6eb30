/*
 * A view binding rooted at a CardView. getRoot returns the result of getCardView, so callers can
 * take the root as a generic View or as a CardView.
 */
package com.dordeno.vivacut.ui.databinding;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class CommonDialogLayoutBinding implements ViewBinding {
  private CardView cardView;

  @Override
  public View getRoot() {
    return getCardView();
  }

  public CardView getCardView() {
    return this.cardView;
  }
}
