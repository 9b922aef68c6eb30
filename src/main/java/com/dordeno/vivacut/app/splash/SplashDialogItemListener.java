/*
 * Stateless checkbox listener for AgreementDialog. Each check event passes the item list, the
 * changed item and the dialog straight to the static SplashActivity.updateConfirmButton.
 */
package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog;
import com.dordeno.vivacut.ui.dialog.agreement.CheckBoxItem;

import java.util.List;

class SplashDialogItemListener implements AgreementDialog.ItemCheckedListener {
    public static final SplashDialogItemListener INSTANCE = new SplashDialogItemListener();

    public SplashDialogItemListener() {
    }

    @Override
    public void onItemChecked(List items, CheckBoxItem item, AgreementDialog dialog) {
        SplashActivity.updateConfirmButton(items, item, dialog);
    }
}
