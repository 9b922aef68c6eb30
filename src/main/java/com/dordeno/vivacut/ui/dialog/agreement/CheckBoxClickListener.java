/*
 * Forwards a throttled click on a check item row to AgreementDialog.onCheckItemClick, along with
 * the item and row binding captured when the row was added. The clicked object is cast to View, so
 * ClickThrottle must deliver the view that was clicked.
 */
package com.dordeno.vivacut.ui.dialog.agreement;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.ui.databinding.DialogCheckItemBinding;

class CheckBoxClickListener implements ClickThrottle.ThrottledClickListener {
    private final AgreementDialog agreementDialog;
    private final CheckBoxItem checkBoxItem;
    private final DialogCheckItemBinding binding;

    public CheckBoxClickListener(AgreementDialog dialog, CheckBoxItem item, DialogCheckItemBinding binding) {
        this.agreementDialog = dialog;
        this.checkBoxItem = item;
        this.binding = binding;
    }
    @Override
    public void onClick(Object v) {
        agreementDialog.onCheckItemClick(checkBoxItem, binding, (View) v);
    }
}
