/*
 * Asks for confirmation to remove user data, and on confirmation wipes the app. The wipe begins by
 * starting account deactivation and device deactivation at the same time. A shared countdown lets
 * the wipe run only after the second of the two callbacks arrives. The wipe then clears app
 * storage, closes all activities and ends the process. Cancelling does nothing, and the class
 * keeps no state between clicks.
 */
package com.dordeno.vivacut.app.setting;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.view.View;

import com.dordeno.mobile.component.gdpr.GdprHelper;
import com.dordeno.mobile.component.gdpr.RemoveDataCallback;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.vivacut.app.util.AppStorageHelper;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.device.DeactivateCallback;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.user.UserCenter;

final class GdprDeleteClickListener implements View.OnClickListener {
    /**
     * Holds no fields, so one shared instance serves every click on the data-removal row.
     */
    public static final GdprDeleteClickListener INSTANCE = new GdprDeleteClickListener();

    @Override
    public final void onClick(View view) {
        GdprHelper.requestRemoveData((RemoveDataCallback) new RemoveDataCallback() {
            @Override // com.dordeno.mobile.component.gdpr.RemoveDataCallback
            public void onConfirm() {
                // Account and device deactivation are both started; wipe clears storage and kills
                // the process only once both have answered, success or failure.
                final int[] pending = {2};
                // The count lives in a one-element array because the anonymous Runnable can
                // capture only effectively final locals, and the count still has to change.
                final Runnable wipe = new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 2, the first callback drops the count to 1 and returns.
                        // The second drops it to 0 and falls through to the wipe.
                        if (--pending[0] != 0) {
                            return;
                        }
                        AppStorageHelper appStorageHelper = AppStorageHelper.INSTANCE;
                        Application instance = VivaBaseApplication.getIns();
                        Context applicationContext = instance.getApplicationContext();
                        appStorageHelper.clearAll(applicationContext);
                        AppServiceHelper.killAllActivity();
                        // Ending the process is the last step, after storage is cleared and every
                        // activity is closed, so nothing after this call is expected to run.
                        Process.killProcess(Process.myPid());
                    }
                };
                // Success and failure both count as an answer, so a failed deactivation still
                // leads to the wipe.
                UserCenter.userDeactivate((DeactivateCallback) new DeactivateCallback() {
                    @Override // com.dordeno.vivacut.router.device.DeactivateCallback
                    public void onFailure() {
                        wipe.run();
                    }

                    @Override // com.dordeno.vivacut.router.device.DeactivateCallback
                    public void onSuccess() {
                        wipe.run();
                    }
                });
                DeviceHelper.deactivateDevice((DeactivateCallback) new DeactivateCallback() {
                    @Override // com.dordeno.vivacut.router.device.DeactivateCallback
                    public void onFailure() {
                        wipe.run();
                    }

                    @Override // com.dordeno.vivacut.router.device.DeactivateCallback
                    public void onSuccess() {
                        wipe.run();
                    }
                });
            }

            // Declining leaves all data and app state as they were.
            @Override // com.dordeno.mobile.component.gdpr.RemoveDataCallback
            public void onCancel() {
            }
        });
    }
}
