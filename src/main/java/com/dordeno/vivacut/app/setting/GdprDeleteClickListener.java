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

/**
 * Shared stateless click handler for the data-removal row. Cancelling does nothing.
 */
final class GdprDeleteClickListener implements View.OnClickListener {
    public static final GdprDeleteClickListener INSTANCE = new GdprDeleteClickListener();

    @Override
    public final void onClick(View view) {
        GdprHelper.requestRemoveData((RemoveDataCallback) new RemoveDataCallback() {
            @Override // com.dordeno.mobile.component.gdpr.RemoveDataCallback
            public void onConfirm() {
                // Account and device deactivation are both started with empty callbacks. Nothing
                // waits for either result before the storage wipe and process kill below.
                UserCenter.userDeactivate((DeactivateCallback) new DeactivateCallback() {
                    @Override // com.dordeno.vivacut.router.device.DeactivateCallback
                    public void onFailure() {
                    }

                    @Override // com.dordeno.vivacut.router.device.DeactivateCallback
                    public void onSuccess() {
                    }
                });
                DeviceHelper.deactivateDevice((DeactivateCallback) new DeactivateCallback() {
                    @Override // com.dordeno.vivacut.router.device.DeactivateCallback
                    public void onFailure() {
                    }

                    @Override // com.dordeno.vivacut.router.device.DeactivateCallback
                    public void onSuccess() {
                    }
                });
                // Clears storage through the application context, then closes every activity
                // before the process is killed.
                AppStorageHelper appStorageHelper = AppStorageHelper.INSTANCE;
                Application instance = VivaBaseApplication.getIns();
                Context applicationContext = instance.getApplicationContext();
                appStorageHelper.clearAll(applicationContext);
                AppServiceHelper.killAllActivity();
                // This ends the app's own process, so no code after this line runs.
                Process.killProcess(Process.myPid());
            }

            @Override // com.dordeno.mobile.component.gdpr.RemoveDataCallback
            public void onCancel() {
            }
        });
    }
}
