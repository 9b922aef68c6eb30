/*
 * Positive-button callback for the quick-cut tip dialog: it holds the ToolStageView that built the
 * dialog and forwards each click to its onQuickCutTipConfirmed.
 */
package com.dordeno.vivacut.editor.stage.playback;

//快剪页面引导提示弹框确认操作
class QuickCutConfirmListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    private final ToolStageView stageView;

    public QuickCutConfirmListener(ToolStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
        stageView.onQuickCutTipConfirmed(dialog, action);
    }
}
