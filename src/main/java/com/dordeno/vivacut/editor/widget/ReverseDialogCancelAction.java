/*
 * Adapts ClickThrottle's ThrottledClickListener for the reverse progress dialog. Each click object
 * is cast to a View and passed to ReverseProgressDialog.onCancelClick.
 */
package com.dordeno.vivacut.editor.widget;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle.ThrottledClickListener;

    class ReverseDialogCancelAction implements ThrottledClickListener {
        private final ReverseProgressDialog dialog;

        public ReverseDialogCancelAction(ReverseProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(Object view) {
            dialog.onCancelClick((View) view);
        }
    }
