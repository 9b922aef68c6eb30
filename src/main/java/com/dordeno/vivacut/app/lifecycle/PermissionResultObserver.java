/*
 * Reacts to permission dialog results in two steps. When the home page AB flag is on, the result
 * reports running and storage permissions are held, it starts a project scan on the calling
 * thread. Then, whatever the result, it queues a task on the RxJava io scheduler that imports the
 * backup database if SD card permission is granted.
 */
package com.dordeno.vivacut.app.lifecycle;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.app.splash.permission.PermissionGroups;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionObserver;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.elnerex.component.permission.PermissionManager;

public class PermissionResultObserver implements PermissionObserver {

    @Override
    public void onPermissionResult(PermissionType permissionType, boolean running) {
        if (TestABConfigHelper.isHomePageEnabled() && running &&
                PermissionManager.hasPermissions(AppHolder.getApplication(), PermissionGroups.storagePermissions2)) {
            EditorRouter.startScanProject();
        }
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                IPermissionDialog component = ComponentManager.getComponent(IPermissionDialog.class);
                if (null != component && component.hasSdcardPermission()) {
                    EditorRouter.importBackUpDb();
                }
            }
        });
    }
}
