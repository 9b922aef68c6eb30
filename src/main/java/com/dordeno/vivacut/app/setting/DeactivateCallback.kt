/*
 * Handles the result of device deactivation by closing the loading dialog; on success it also
 * clears both pro flags and calls AppServiceHelper.killAllActivity.
 */
package com.dordeno.vivacut.app.setting

import com.dordeno.vivacut.app.AppPrefsKt
import com.dordeno.vivacut.router.app.AppServiceHelper
import com.dordeno.vivacut.router.device.DeviceDeactivateListener
import com.dordeno.vivacut.ui.LoadingDialog

class DeactivateCallback : DeviceDeactivateListener {

    override fun onSuccess() {
        LoadingDialog.dismiss()

        // The pro flags are cleared before the activities are torn down.
        AppPrefsKt.setAccPriPro(false)
        AppPrefsKt.setAccUserPro(false)

        AppServiceHelper.killAllActivity()
    }

    override fun onFailure() {
        LoadingDialog.dismiss()
    }
}
