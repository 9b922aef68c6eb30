package com.dordeno.vivacut.ui.dialog.checkbox;

import com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog;
import com.dordeno.vivacut.ui.dialog.agreement.CheckBoxItem;
import com.dordeno.vivacut.ui.dialog.privacy.PrivacyDialog;

import java.util.List;

/**
 * The privacy dialog as its checkbox rows see it: item listeners get the list of rows, the
 * tapped row and this dialog.
 */
public class CheckBoxDialog extends PrivacyDialog {

    public CheckBoxDialog(AgreementDialog.Builder builder) {
        super(builder);
    }

    public interface ItemCheckedListener extends AgreementDialog.ItemCheckedListener {
        void onItemChecked(List<CheckBoxItem> items, CheckBoxItem item, CheckBoxDialog dialog);

        @Override
        default void onItemChecked(List<CheckBoxItem> items, CheckBoxItem item, AgreementDialog dialog) {
            onItemChecked(items, item, (CheckBoxDialog) dialog);
        }
    }
}
