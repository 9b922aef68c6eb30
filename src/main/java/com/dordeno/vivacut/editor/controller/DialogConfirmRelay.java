/*
 * Button callback for a MaterialDialog that captures an activity and a project path. On any button
 * press it passes these, together with the dialog and the pressed action, to
 * EditorHoverController.deleteErrorProject, so that static handler can tell which button was
 * pressed.
 */
package com.dordeno.vivacut.editor.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.fragment.app.FragmentActivity;

class DialogConfirmRelay implements MaterialDialog.SingleButtonCallback {

    private final FragmentActivity activity;
    private final String projectPath;


    public DialogConfirmRelay(FragmentActivity activity, String projectPath) {
        this.activity = activity;
        this.projectPath = projectPath;
    }


    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        EditorHoverController.deleteErrorProject(activity, projectPath, dialog, action);

    }

}
