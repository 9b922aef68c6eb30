/*
 * Carries a tapped share id into the privacy dialog's result stream; the result, which must be a
 * Boolean, decides in onPrivacyAccepted whether that adapter shares the id.
 */
package com.dordeno.vivacut.sns.share;

import io.reactivex.functions.Consumer;
final class PrivacyAcceptConsumer implements Consumer {
  private final BottomShareAdapter adapter;
  private final int shareId;

  public PrivacyAcceptConsumer(BottomShareAdapter adapter, int shareId) {
    this.adapter = adapter;
    this.shareId = shareId;
  }

  @Override
  public void accept(Object o) {
    ShareDialogCallback.onPrivacyAccepted(adapter, shareId, (Boolean) o);
  }
}
