package com.dordeno.vivacut.sns.share;

final class PrivacyErrorConsumer implements b.a.e.e_2 {
  private final BottomShareAdapter adapter;
  private final int shareId;

  public PrivacyErrorConsumer(BottomShareAdapter adapter, int shareId) {
    this.adapter = adapter;
    this.shareId = shareId;
  }

  /**
   * The value must be a Throwable; onPrivacyFailed still performs the share.
   */
  @Override
  public void accept(Object o) {
    ShareDialogCallback.onPrivacyFailed(adapter, shareId, (Throwable) o);
  }
}
