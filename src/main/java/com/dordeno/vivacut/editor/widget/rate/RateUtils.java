/*
 * Helpers for the rating flow: open an app's store page, open the same page in one fixed
 * third-party store, and compose a feedback email with device details and an optional log
 * attachment. Each entry point returns at once on a null context and catches a failed activity
 * start. The store methods show a short toast on failure; the email method only prints the stack
 * trace. Version, storage and email-address helpers supply the email body and recipient.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.jallarix.sdk.utils.clipcache.GpuUtils;
import com.dordeno.mobile.component.utils.AppHolder;

import java.io.File;

public class RateUtils {

    public static void launchMarket(Activity ctx, String pkg) {
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context appContext = ctx.getApplicationContext();
        intent.setData(Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastWithDuration(appContext, ctx.getString(R.string.ve_rate_app_no_found), Toast.LENGTH_SHORT);
        }
    }

    public static void launchHWMarket(Activity ctx) {
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context appContext = ctx.getApplicationContext();
        intent.setData(Uri.parse("market://details?id=" + appContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pins the intent to one component of a specific store package, so no other store can
        // handle it. If that package is absent, startActivity throws and the toast is shown.
        intent.setClassName("com.huawei.appmarket",
                "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity");
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastWithDuration(appContext, ctx.getString(R.string.ve_rate_app_no_found), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Send feedback email.
     */
    public static void sendFeedbackEmail(Context ctx, String logFilePath) {

        if (ctx == null) {
            return;
        }

        // The subject is the app name, the word Android and the feedback-opinion string, joined
        // with spaces.
        String emailSubject = ctx.getResources().getString(com.dordeno.mobile.component.utils.R.string.app_name) + " Android " + ctx.getResources().getString(R.string.ve_rate_feedback_opinion);
        String emailContent = "";
        // These defaults are kept if the package lookup fails, since the catch below swallows the
        // exception.
        String appverName = "0.0.0.0";
        long appverCode = 0;
        String deviceDuId = DeviceHelper.getDeviceIdOrNull();
        String deviceUserID = UserCenter.getUid() + "";
        try {
            String pkName = ctx.getPackageName();
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(pkName, 0);
            appverName = pinfo.versionName;
            appverCode = pinfo.versionCode;
        } catch (Exception e) {

        }
        String glInfo = GpuUtils.getGpuInfo();
        String strLine = "------------------------------------------------------------------------";
        emailContent += ctx.getResources().getString(R.string.ve_rate_feedback_hint) + "\n";
        emailContent += strLine + "\n";
        // The blank lines between the two separator lines leave room for the user to type above
        // the device details.
        emailContent += "\n\n\n\n\n\n\n";
        emailContent += strLine + "\n";

        emailContent += "App VerName:      " + appverName + "\n";
        emailContent += "App VerCode:      " + appverCode + "\n";
        emailContent += "Android Version:  " + getAndroidVersion() + "\n";
        emailContent += "Device Model:     " + getModule() + "\n";
        emailContent += "Device Width:     " + DimenUtils.getScreenWidth() + "\n";
        emailContent += "Device Height:    " + DimenUtils.getScreenHeight() + "\n";
        emailContent += "Device GPU:       " + glInfo + "\n";
        // Both storage figures describe external storage, formatted for display.
        emailContent += "Device Capacity:  " + getTotalStorage(ctx) + "\n";
        emailContent += "Device Avaliable: " + getAvailableStorage(ctx) + "\n";
        emailContent += "Device duid: " + deviceDuId + "\n";
        emailContent += "User   auid: " + deviceUserID + "\n";
        emailContent += "Device isDome: " + DeviceHelper.isDomeFlavor() + "\n";

        final Intent intent = new Intent();

        // With no log path, ACTION_SENDTO with a mailto: URI limits handlers to email apps. With a
        // path, ACTION_SEND with the message/rfc822 type can carry an attachment, and the
        // recipient moves to EXTRA_EMAIL because there is no data URI.
        intent.setAction(logFilePath == null ? Intent.ACTION_SENDTO : Intent.ACTION_SEND);

        if (logFilePath == null) {
            intent.setData(Uri.parse("mailto:" + getFeedbackEmail(ctx)));
        } else {
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getFeedbackEmail(ctx)});
        }

        // set intent attr
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, emailContent);

        // append log attr
        if (FileUtils.isFileExisted(logFilePath)) {
            // The attachment is added only when the file exists. For a given path with no file,
            // the intent still carries the type and recipient set above.
            intent.putExtra(Intent.EXTRA_STREAM, getFileUri(logFilePath));
            // Lets the receiving email app read the content URI produced by getFileUri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        try {
            // Only the case with a log path is wrapped in a chooser. A missing email app surfaces
            // as ActivityNotFoundException and is only logged.
            ctx.startActivity(logFilePath != null ? Intent.createChooser(intent, "Choose Email Client") : intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static Uri getFileUri(String filePath) {
        Uri uri;
        // From API 23 on, a content URI comes from FileProvider under the authority of the package
        // name plus ".provider"; older releases get a plain file URI.
        if (Build.VERSION.SDK_INT >= 23) {
            uri = FileProvider.getUriForFile(AppHolder.getApplication(), AppHolder.getApplication().getPackageName() + ".provider", new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        return uri;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModule() {
        return Build.MODEL;
    }

    private static String getTotalStorage(Context ctx) {
        if (ctx == null) {
            return "0";
        }

        File dir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(dir.toString());
        // Multiplied as longs, so 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes without
        // int overflow, and Formatter then turns that into a readable size.
        long blockCount = sf.getBlockCount();
        long blockSize = sf.getBlockSize();
        String sdtotal = Formatter.formatFileSize(ctx, blockCount * blockSize);
        return sdtotal;
    }

    public static String getAvailableStorage(Context ctx) {
        if (ctx == null) {
            return "0";
        }

        File dir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(dir.toString());
        // Uses the blocks available to apps rather than the total block count.
        long availCount = sf.getAvailableBlocks();
        long blockSize = sf.getBlockSize();

        String sdAvail = Formatter.formatFileSize(ctx, availCount * blockSize);

        return sdAvail;
    }

    private static String getFeedbackEmail(Context ctx) {
        if (ctx == null) {
            // Fallback recipient used only when no context is given; otherwise the address comes
            // from the app's string resources.
            return "support@feedback.example";
        }
        return ctx.getString(R.string.app_feedback_email);
    }


}
