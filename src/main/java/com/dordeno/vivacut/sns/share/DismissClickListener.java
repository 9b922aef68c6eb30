/*
 * Closes the ShareDialog it holds whenever its view is clicked, by calling the dialog's
 * dismissOnClick.
 */
package com.dordeno.vivacut.sns.share;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
  private final ShareDialog dialog;

  public DismissClickListener(ShareDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismissOnClick(v);
  }
}
