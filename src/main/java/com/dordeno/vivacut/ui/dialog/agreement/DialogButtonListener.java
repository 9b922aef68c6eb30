/*
 * A button callback that receives the Dialog whose button was tapped.
 */
package com.dordeno.vivacut.ui.dialog.agreement;

import android.app.Dialog;

public interface DialogButtonListener {
    void onClick(Dialog dialog);
}
