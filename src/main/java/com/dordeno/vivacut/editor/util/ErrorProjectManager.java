/*
 * Builds a zip of a project, its materials, the log directory and tombstones, and hands it to the
 * user to send. sendProjectReport shows a non-cancelable progress dialog and runs an Rx Single. It
 * maps through ProjectErrorMapper on an io thread and ErrorDialogMapper on the main thread, then
 * deletes the log directory on success. createReportFile writes the zip beside the project, and
 * dismissAndShare closes the dialog and sends the file by share sheet or feedback email. All
 * subscriptions go into one CompositeDisposable, which a dialog dismissal clears and ON_DESTROY
 * disposes.
 */
package com.dordeno.vivacut.editor.util;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import io.reactivex.SingleObserver;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.rate.RateUtils;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 报错的工程管理（崩溃报告）
 */
public class ErrorProjectManager implements LifecycleObserver {

    /**
     * Root path and "logger" are joined with no separator, so the root path must end with one for
     * this to name a child folder.
     */
    public static final String logDirPath = StorageInfoManager.getInstance().getRootPath() + "logger";
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 发送
     *
     * @param context     上下文环境
     * @param projectPath 工程路径
     */
    public void sendProjectReport(Context context, String projectPath, String... extraPaths) {
        // A null or empty path returns before any dialog is shown.
        if (TextUtils.isEmpty(projectPath)) {
            return;
        }

        // progress(true, -1) makes the bar indeterminate, and cancelable(false) keeps Back from
        // closing it while zipping.
        MaterialDialog dialog =
                new MaterialDialog.Builder(context)
                        .content(context.getResources().getString(R.string.ve_collecting_problem_information))
                        .progress(true, -1)
                        .cancelable(false)
                        .build();
        // clear() cancels work in flight but leaves the composite usable for a later report.
        // dismissAndShare removes this listener before its own dismiss, so a normal finish does
        // not cancel the chain.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != disposables && !disposables.isDisposed()) {
                    disposables.clear();//直接清空所有流程
                }
            }
        });

        // The builder may not supply a progress bar, hence the null check before tinting.
        ProgressBar progressBar = dialog.getProgressBar();
        if (progressBar != null) {
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(context, R.color.main_color),
                            PorterDuff.Mode.SRC_IN);
        }
        dialog.show();

        // The zipping step runs on an io thread, the dialog step on the main thread because it
        // touches UI, and the result moves back to io for the directory delete.
        Single.just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                //关联错误的projectPath 压缩成ZIP
                .map(new ProjectErrorMapper(projectPath))
                .observeOn(AndroidSchedulers.mainThread())
                //压缩完成后，跳出弹窗（跳转系统支持的发送邮件）
                .map(new ErrorDialogMapper(dialog, context))
                .observeOn(Schedulers.io())
                .subscribe(new SingleObserver<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // In RxJava, adding to a disposed CompositeDisposable disposes the new
                        // subscription at once, so after onDestroy no new report chain runs.
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtilsV2.d("Project==project file zip error");
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The log directory is removed only after success, so logs from a failed
                        // attempt remain for the next one.
                        FileUtils.deleteDirectory(logDirPath);
                    }
                });
    }

    static String createReportFileQuietly(String projectPath, Boolean showResult) throws Exception {
        return createReportFile(projectPath);
    }

    /**
     * The zip goes into the project's parent folder as name_millis.zip. For /a/b/p.prj, with
     * getFileName giving "p" at time 12345, it is /a/b/p_12345.zip.
     */
    public static String createReportFile(final String projectPath) {
        String projectRoot = new File(projectPath).getParent();
        String projectConfigPath = FileUtils.getFileName(AppHolder.getApplication().getApplicationContext(), projectPath);
        // An empty material path is skipped below, so the zip still holds the project file, logs
        // and tombstones.
        String projectMaterialPath = EditorRouter.createSharePrjZip(projectPath, null);

        List<String> sharePrjPath = new ArrayList<>();
        String projectShareZip = projectRoot + File.separator + projectConfigPath + "_" + System.currentTimeMillis() + ".zip";

        // The timestamp usually makes the name new; any existing file with that name is deleted
        // first.
        if (FileUtils.isFileExisted(projectShareZip)) {
            FileUtils.deleteFile(projectShareZip);
        }
        //工程配置路径
        sharePrjPath.add(projectPath);
        //工程素材路径
        if (!TextUtils.isEmpty(projectMaterialPath)) {
            sharePrjPath.add(projectMaterialPath);
        }

        // The log directory is added without checking that it exists.
        sharePrjPath.add(logDirPath); // 添加日志路径

        List<String> tombpaths = AppServiceHelper.getAllTombstones();
        sharePrjPath.addAll(tombpaths);

        String[] srcPaths = new String[sharePrjPath.size()];
        sharePrjPath.toArray(srcPaths);
        ZipUtils.zipFiles(projectShareZip, 0, srcPaths);//压缩包

        // Tombstones are deleted only after zipFiles returns, so the next report does not repeat
        // ones already packed.
        AppServiceHelper.delAllTombstones();
        return projectShareZip;
    }

    /**
     * Removing the dismiss listener first keeps dismiss() from clearing the disposables of the
     * chain that called this method. Both branches return true, so the chain's success callback
     * runs after either hand-off.
     */
    static Object dismissAndShare(final MaterialDialog dialog, final Context context,
                                  final String projectShareZip) throws Exception {
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        //国内直接显示分享
        if (DeviceHelper.isDomeFlavor()) {
            // Share errors are passed on to the caller, and true is returned only after sharing.
            shareReportFile(context, projectShareZip);
            return true;
        } else {
            RateUtils.sendFeedbackEmail(context, projectShareZip);
            return true;
        }
    }

    /**
     * A non-Activity context returns silently, because the share builder needs an Activity.
     */
    public static void shareReportFile(final Context context, final String projectZipPath) {
        if (!(context instanceof Activity)) {
            return;
        }

        Uri uri = gdut.bsx.share2.FileUtil.getFileUri(context, "*/*", new File(projectZipPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uri.toString().startsWith("file://")) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                    new File(projectZipPath));
        }
        new gdut.bsx.share2.Share2.Builder((Activity) context).setContentType("*/*").setShareFileUri(uri).setTitle("分享崩溃日志给开发者：[qq:10000000] ")
                .build().shareBySystem();
    }


    /**
     * After dispose the composite cannot be reused, so this manager should not send reports once
     * its owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
