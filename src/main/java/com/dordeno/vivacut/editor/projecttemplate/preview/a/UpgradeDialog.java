/*
 * Shows a modal confirm-or-cancel dialog built from a fixed layout; each of its two buttons tells
 * an optional ConfirmListener which choice was made and then dismisses the dialog.
 */
package com.dordeno.vivacut.editor.projecttemplate.preview.a;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

public final class UpgradeDialog extends Dialog {
    /**
     * Optional and read at click time, so it may be set after construction or left null, in which
     * case the buttons only dismiss.
     */
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

    public UpgradeDialog(Activity activity) {
        super(activity, R.style.editor_style_choose_dialog);
        // Together with setCanceledOnTouchOutside(false) below, this blocks the back key and
        // outside taps, so the user can leave only through the two buttons and the listener hears
        // the choice.
        setCancelable(false);
        View viewInflate = LayoutInflater.from(activity).inflate(R.layout.dialog_project_template_upgrade_dialog, (ViewGroup) null);
        setContentView(viewInflate);
        TextView confirmButton = (TextView) viewInflate.findViewById(R.id.confirm_btn);
        TextView cancelButton = (TextView) viewInflate.findViewById(R.id.cancel_btn);
        setCanceledOnTouchOutside(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConfirmListener confirmListener = UpgradeDialog.this.getListener();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                // The listener runs before dismiss, so during its callback the dialog is still
                // showing.
                UpgradeDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConfirmListener confirmListener = UpgradeDialog.this.getListener();
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
                UpgradeDialog.this.dismiss();
            }
        });
    }

    public final void setListener(ConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    public final ConfirmListener getListener() {
        return this.listener;
    }
}
