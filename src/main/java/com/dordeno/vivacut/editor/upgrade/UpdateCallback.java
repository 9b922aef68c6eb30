/*
 * Adapts UpgradeDialog's update button to UpgradeBroadcastReceiver.onUpdateConfirmed(), carrying
 * the activity and download URL captured when the dialog was built.
 */
package com.dordeno.vivacut.editor.upgrade;

import android.app.Activity;

import com.dordeno.vivacut.editor.widget.UpgradeDialog;

class UpdateCallback implements UpgradeDialog.UpdateListener {
  private final UpgradeBroadcastReceiver receiver;
  private final Activity activity;
  private final String downloadUrl;

  public UpdateCallback(UpgradeBroadcastReceiver receiver, Activity activity, String downloadUrl) {
    this.receiver = receiver;
    this.activity = activity;
    this.downloadUrl = downloadUrl;
  }

  @Override
  public void update() {
    receiver.onUpdateConfirmed(activity, downloadUrl);
  }
}
