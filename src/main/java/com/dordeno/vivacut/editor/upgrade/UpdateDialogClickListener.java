/*
 * Positive-button handler for the simple upgrade dialog. It passes its captured activity and APK
 * URL, with the click details, to UpgradeHelper.onUpdateConfirmed(), which chooses between an
 * in-app download and the store page.
 */
package com.dordeno.vivacut.editor.upgrade;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class UpdateDialogClickListener implements MaterialDialog.SingleButtonCallback {
    private final Activity activity;
    private final String apkUrl;

    public UpdateDialogClickListener(Activity activity, String apkUrl) {
        this.activity = activity;
        this.apkUrl = apkUrl;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        UpgradeHelper.onUpdateConfirmed(activity, apkUrl, dialog, which);
    }
}
