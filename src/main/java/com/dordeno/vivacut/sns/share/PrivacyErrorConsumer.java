/*
 * Handles an error from the privacy dialog's stream for one tapped share id by passing the
 * Throwable, adapter and id to onPrivacyFailed.
 */
package com.dordeno.vivacut.sns.share;

import io.reactivex.functions.Consumer;
final class PrivacyErrorConsumer implements Consumer {
  private final BottomShareAdapter adapter;
  private final int shareId;

  public PrivacyErrorConsumer(BottomShareAdapter adapter, int shareId) {
    this.adapter = adapter;
    this.shareId = shareId;
  }

  @Override
  public void accept(Object o) {
    ShareDialogCallback.onPrivacyFailed(adapter, shareId, (Throwable) o);
  }
}
