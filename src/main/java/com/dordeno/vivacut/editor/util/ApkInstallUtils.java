/*
 * Starts the system package installer for an APK at a given path. installApk checks its inputs,
 * asks createInstallIntent for a view intent that carries the file's URI and the package-archive
 * MIME type, and starts it from the activity. When no application context is reachable the intent
 * is null and nothing is launched.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dordeno.mobile.component.utils.AppHolder;

import java.io.File;

public class ApkInstallUtils {
    /**
     * An empty path or a null activity does nothing, and the file's existence is not checked here.
     */
    public static void installApk(Activity activity, String s) {
        if (!TextUtils.isEmpty(s) && activity != null) {
            Intent apkIntent = createInstallIntent(new File(s), true);
            if (apkIntent == null) {
                return;
            }
            activity.startActivity(apkIntent);
        }
    }

    private static Intent createInstallIntent(File apkFile, boolean putAction) {
        Application application = AppHolder.getApplication();
        if (application == null) {
            return null;
        }
        Context applicationContext = application.getApplicationContext();
        if (applicationContext == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        // From Android 7.0 on, the file is exposed through a FileProvider whose authority is the
        // package name plus ".provider", and the read-grant flag lets the installer open it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            apkUri = Uri.fromFile(apkFile);
        } else {
            apkUri = FileProvider.getUriForFile(applicationContext, applicationContext.getPackageName() + ".provider", apkFile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        applicationContext.grantUriPermission(applicationContext.getPackageName(), apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // addFlags keeps the read grant that setFlags set above, adding the new-task flag next to
        // it.
        if (putAction) {
            return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
