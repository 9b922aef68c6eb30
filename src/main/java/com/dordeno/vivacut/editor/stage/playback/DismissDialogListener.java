/*
 * Shared negative-button callback for material dialogs: one stateless instance is reused, and each
 * click forwards to ToolStageView.dismissDialog, which closes the dialog.
 */
package com.dordeno.vivacut.editor.stage.playback;

//告诉对话框关闭需要做什么操作
class DismissDialogListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    public static final DismissDialogListener dismissListener = new DismissDialogListener();

    public DismissDialogListener() {}

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
        ToolStageView.dismissDialog(dialog, action);
    }
}
