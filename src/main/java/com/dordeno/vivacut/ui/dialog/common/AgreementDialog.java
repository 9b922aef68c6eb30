package com.dordeno.vivacut.ui.dialog.common;

import android.content.Context;

/**
 * The agreement dialog (see {@link com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog}) under
 * the name the app service uses for its privacy prompt.
 */
public class AgreementDialog extends com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog {

    protected AgreementDialog(com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog.Builder builder) {
        super(builder);
    }

    public static class Builder extends com.dordeno.vivacut.ui.dialog.agreement.AgreementDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public AgreementDialog build() {
            return new AgreementDialog(this);
        }
    }
}
