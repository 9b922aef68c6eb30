/*
 * Puts a privacy check in front of each share tapped in ShareDialog. When
 * AppServiceHelper.hasAcceptPrivacyPro() is false the privacy dialog is shown and the share waits
 * for its result through the two consumers; otherwise performShare runs at once.
 */
package com.dordeno.vivacut.sns.share;

import com.dordeno.vivacut.router.app.AppServiceHelper;

final class ShareDialogCallback implements BottomShareView.ShareActionListener {
  final ShareDialog shareDialog;

  ShareDialogCallback(ShareDialog shareDialog) {
    this.shareDialog = shareDialog;
  }

  @Override
  public void onShareClick(int snsId, BottomShareAdapter adapter) {
    if (!AppServiceHelper.hasAcceptPrivacyPro()) {
      AppServiceHelper.showPrivacyDialog().subscribe(new PrivacyAcceptConsumer(adapter, snsId), new PrivacyErrorConsumer(adapter, snsId));
    } else {
      adapter.performShare(snsId);
    }
  }

  static void onPrivacyAccepted(BottomShareAdapter adapter, int snsId, Boolean agree) {
    if (agree) {
      adapter.performShare(snsId);
    }
  }

  /**
   * An error from the privacy dialog still lets the share go ahead, while a false result from it
   * stops the share.
   */
  static void onPrivacyFailed(BottomShareAdapter adapter, int snsId, Throwable throwable) {
    adapter.performShare(snsId);
  }

  @Override
  public void onShareStarted(int snsId) {

  }
}
