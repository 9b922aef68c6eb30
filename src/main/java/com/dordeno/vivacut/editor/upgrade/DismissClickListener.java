/*
 * Forwards the negative-button click of the simple upgrade dialog to
 * UpgradeHelper.onIgnoreClicked(). The listener holds no state, so the dialog uses one shared
 * static instance.
 */
package com.dordeno.vivacut.editor.upgrade;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DismissClickListener implements MaterialDialog.SingleButtonCallback {
  public static final DismissClickListener dismissListener = new DismissClickListener();

  public DismissClickListener() {}

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    UpgradeHelper.onIgnoreClicked(dialog, which);
  }
}
