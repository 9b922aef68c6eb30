/*
 * Reacts to permission results by asking the permission component whether storage access is now
 * held. When it is, it starts the project service, refreshes local fonts and installs templates
 * from two places: the SDK template directory and a "test" folder under external storage. Each
 * result that arrives while access is held repeats these steps.
 */
package com.dordeno.vivacut.editor.lifecycle;

import android.os.Environment;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.template.InstallCallback;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.engine.ProjectService;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.LocalFontLoader;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionObserver;
import com.dordeno.jallarix.sdk.SdkPaths;

public class SdcardPermissionListener implements PermissionObserver {

    @Override
    public void onPermissionResult(PermissionType type, boolean hasAllow) {
        IPermissionDialog permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        // Without the permission component there is no way to check access, so nothing is done.
        if (permissionDialog == null) {
            return;
        }
        // The grant is judged by hasSdcardPermission at the time of the call, not by the type and
        // hasAllow arguments.
        if (permissionDialog.hasSdcardPermission()) {
            onGrant();
        }
    }


    private void onGrant() {
        ProjectService.start(AppHolder.getApplication());
        LocalFontLoader.refreshLocalFonts();
        TemplateApi.installFromSdPath(SdkPaths.getTemplateDir(), new InstallCallback() {
            @Override
            public void onFailed(int reason) {

            }

            @Override
            public void onSuccess() {

            }
        });
        // The path is the external storage root followed by "/test/"; as above, both callbacks are
        // empty.
        TemplateApi.installFromDevPath(Environment.getExternalStorageDirectory() + "/test/", new InstallCallback() {
            @Override
            public void onFailed(int reason) {

            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
