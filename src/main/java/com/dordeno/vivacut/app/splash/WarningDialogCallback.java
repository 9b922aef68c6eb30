package com.dordeno.vivacut.app.splash;

/**
 * Holds the activity itself; the dialog callback and both arguments go to onDialogConfirmed.
 */
class WarningDialogCallback implements com.afollestad.materialdialogs.f_2.j {
    private final WarningActivity activity;

    public WarningDialogCallback(WarningActivity warningActivity) {
        this.activity = warningActivity;
    }

    @Override
    public void a(com.afollestad.materialdialogs.f_2 it, com.afollestad.materialdialogs.b_2 which) {
        this.activity.onDialogConfirmed(it, which);
    }
}
