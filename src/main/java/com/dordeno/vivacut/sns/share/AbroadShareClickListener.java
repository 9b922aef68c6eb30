/*
 * Forwards each click, with the clicked view, to the onTiktokClick method of the
 * BottomAbroadShareView given at construction.
 */
package com.dordeno.vivacut.sns.share;

import android.view.View;

final class AbroadShareClickListener implements View.OnClickListener {
  private final BottomAbroadShareView abroadShareView;

  public AbroadShareClickListener(BottomAbroadShareView abroadShareView) {
    this.abroadShareView = abroadShareView;
  }

  @Override
  public void onClick(View v) {
    abroadShareView.onTiktokClick(v);
  }
}
