package com.dordeno.vivacut.editor.controller;

import androidx.fragment.app.FragmentActivity;

/**
 * Holds the activity and project path so the static delete handler can act on that project when
 * the dialog callback fires.
 */
class DialogConfirmRelay implements com.afollestad.materialdialogs.f_2.j {

    private final FragmentActivity activity;
    private final String projectPath;


    public DialogConfirmRelay(FragmentActivity activity, String projectPath) {
        this.activity = activity;
        this.projectPath = projectPath;
    }


    @Override
    public void a(com.afollestad.materialdialogs.f_2 dialog, com.afollestad.materialdialogs.b_2 action) {
        EditorHoverController.deleteErrorProject(activity, projectPath, dialog, action);

    }

}
