/*
 * A two-method callback contract: one call for cancelling and one for confirming.
 */
package com.dordeno.vivacut.ui.dialog;

public interface AgreementListener {
  void onCancel();
  void onConfirm();
}
