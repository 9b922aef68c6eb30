package com.dordeno.vivacut.ui.dialog.privacy;

import android.content.Context;

import com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog;
import com.dordeno.vivacut.ui.dialog.checkbox.CheckBoxDialog;

/**
 * The consent dialog under the name the splash screen uses: the agreement dialog with its
 * checkbox rows. Its Builder builds a {@link CheckBoxDialog}, so item listeners written against
 * either name receive the shown dialog.
 */
public class PrivacyDialog extends AgreementDialog {

    protected PrivacyDialog(AgreementDialog.Builder builder) {
        super(builder);
    }

    public static class Builder extends AgreementDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public PrivacyDialog build() {
            return new CheckBoxDialog(this);
        }
    }
}
