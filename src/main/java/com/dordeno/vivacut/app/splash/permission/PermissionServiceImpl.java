/*
 * Checks storage or microphone permission. When one is missing, it shows a rationale dialog, asks
 * the system through PermissionManager, and, if the user chose never to be asked, offers a dialog
 * leading to app settings. One PermissionCallback is pending at a time: onGrant and onDenied each
 * fire it once and clear it, and a new check replaces any callback that has not fired. Storage
 * results from the system request also go to registered PermissionObservers and
 * PermissionBehavior; microphone results reach only the callback.
 */
package com.dordeno.vivacut.app.splash.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.permission.PermissionObserver;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.elnerex.component.permission.PermissionManager;
import com.elnerex.component.permission.PermissionRequestCallback;

import java.util.List;

/**
 * 权限管理工具类，检查某些权限是否授权，没有授权可以请求授权
 */
public class PermissionServiceImpl implements IPermissionDialog {

    /**
     * Request code passed to PermissionManager.openAppSettings when the user picks the settings
     * button.
     */
    private static final int PERMISSION_GOTO_SETTING = 2049; //请求去系统设置授权

    /**
     * The pending caller callback: each check sets it, and onGrant or onDenied clears it, so a
     * result reaches it at most once.
     */
    private PermissionCallback initPermissionListener;
    /**
     * Created lazily by either check, by addObserver or by notifyObservers; observers added
     * earlier are kept across checks.
     */
    private PermissionObserverRegistry registry;

    @Override
    public void init(Context context) {

    }

    @Override
    public void checkPermission(Activity activity, PermissionCallback permissionCallback) {
        // The callback is stored before the activity check, so with a null or finishing activity
        // nothing is shown and the callback stays pending.
        initPermissionListener = permissionCallback;
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if(registry == null){
            registry = new PermissionObserverRegistry();
        }

        // Already granted: the callback fires at once, with no dialog, observer notification or
        // behaviour report.
        if (hasSdcardPermission()) {
            onGrant();
            return;
        }

        //第一个参数为申请权限的原因
        new PermissionDialogHelper(activity).showPermissionDialog(PermissionDialogHelper.PERMISSION_STORAGE, activity, true, new View.OnClickListener() {
            // This listener lands on the dialog's positive button through the crossed wiring, so
            // it starts the system request; the deny and cancel listeners both call onDenied.
            @Override
            public void onClick(View v) {
                request(activity);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDenied();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDenied();
            }
        });
    }

    @Override
    public void checkRecordPermission( Activity activity, PermissionCallback callback) {
        initPermissionListener = callback;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if(registry == null){
            registry = new PermissionObserverRegistry();
        }
        if (hasRecordPermission()) {
            onGrant();
            return;
        }

        // Same flow as checkPermission, for the microphone group; the lambdas go in request, deny,
        // cancel order.
        new PermissionDialogHelper(activity)
                .showPermissionDialog(PermissionDialogHelper.PERMISSION_RECORD,activity
                        , true, v -> requestRecord(activity), v -> onDenied(), di -> onDenied());

    }

    @Override
    public boolean hasRecordPermission() {
        return PermissionManager.hasPermissions(AppHolder.getApplication(), PermissionGroups.recordPermissions);
    }

    //请求存储权限
    private void request(final Activity activity) {
        PermissionManager.with(activity)
                .permissions(PermissionGroups.storagePermissions2)
                .callback(new PermissionRequestCallback() {
                    @Override
                    public void onGranted(List<String> list) {
                        LogUtilsV2.d("VivaPermission onPermissionGrant ");
                        for (String value : list) {
                            LogUtilsV2.d("VivaPermission onPermissionGrant =" + value);
                        }
                        onGrant();
                        notifyObservers(PermissionObserver.PermissionType.STORAGE, true);
                        userBehaviourAfterRequest();
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        LogUtilsV2.d("VivaPermission onPermissionDenied ");
                        for (String value : deniedList) {
                            LogUtilsV2.d("VivaPermission onPermissionDenied =" + value);
                        }
                        // Re-checks the whole storage group; if it now passes, the result counts
                        // as a grant for both the callback and the observers.
                        if (hasSdcardPermission()) {
                            onGrant();
                            notifyObservers(PermissionObserver.PermissionType.STORAGE, true);
                        } else {
                            PermissionServiceImpl.this.onDenied();
                            notifyObservers(PermissionObserver.PermissionType.STORAGE, false);
                        }
                        userBehaviourAfterRequest();
                    }

                    @Override
                    public void onDenyAndNeverAsk() {
                        // No callback fires here. It stays pending until the settings dialog's
                        // deny button calls onDenied, and neither observers nor PermissionBehavior
                        // hear about this outcome.
                        LogUtilsV2.d("VivaPermission onAlwaysDenied");
                        //权限被用户永久拒绝，此处弹出对话框跳转到系统设置页手动开启权限
                        showSystemSettingDialog(activity, PermissionDialogHelper.PERMISSION_STORAGE);
                    }
                }).request();
    }

    //录制权限申请
    private void requestRecord(final Activity activity) {
        PermissionManager.with(activity)
                .permissions(PermissionGroups.recordPermissions)
                .callback(new PermissionRequestCallback() {
                    @Override
                    public void onGranted(List<String> list) {
                        // Microphone results notify neither observers nor PermissionBehavior.
                        onGrant();
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        if (hasRecordPermission()) {
                            onGrant();
                        } else {
                            PermissionServiceImpl.this.onDenied();
                        }
                    }

                    @Override
                    public void onDenyAndNeverAsk() {
                        //权限被用户永久拒绝，此处弹出对话框跳转到系统设置页手动开启权限
                        showSystemSettingDialog(activity, PermissionDialogHelper.PERMISSION_RECORD);
                    }
                }).request();
    }

    //回调
    private void notifyObservers(PermissionObserver.PermissionType type, boolean isGranted) {
        // A registry created here is empty, so this notification reaches no one.
        if (registry == null) {
            registry = new PermissionObserverRegistry();
        }
        registry.notifyObservers(type, isGranted);
    }

    /**
     * 弹出系统去设置授权的对话框
     */
    private void showSystemSettingDialog(final Activity activity,
                                         @PermissionDialogHelper.DialogPermissionType int dialogType) {
        if (activity == null) {
            return;
        }
        // showSettingsDialog wires these two listeners crosswise, so its positive button opens app
        // settings and its negative button denies. Opening settings leaves the callback pending.
        PermissionDialogHelper.showSettingsDialog(dialogType, activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.openAppSettings(activity, PERMISSION_GOTO_SETTING);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDenied();
            }
        });
    }

    /**
     * Fires the pending callback once and then clears it, so a second result for the same check is
     * ignored.
     */
    private void onDenied() {
        if (initPermissionListener != null) {
            initPermissionListener.onDenied();
            initPermissionListener = null;
        }
    }

    /**
     * Follows the same fire-once rule as onDenied.
     */
    private void onGrant() {
        if (initPermissionListener != null) {
            initPermissionListener.onGrant();
            initPermissionListener = null;
        }
    }

    @Override
    public boolean hasSdcardPermission() {
        // Checks the storage group against the application context, so no activity is needed.
        return PermissionManager.hasPermissions(AppHolder.getApplication(), PermissionGroups.storagePermissions2);
    }

    @Override
    public void addObserver(@NonNull PermissionObserver observer) {
        if (registry == null) {
            registry = new PermissionObserverRegistry();
        }
        registry.addObserver(observer);
    }

    private void userBehaviourAfterRequest(){
        // Reports whether storage is granted now, after both granted and denied storage results;
        // the first argument is fixed at 0.
        PermissionBehavior.onRequestResult(0, hasSdcardPermission());
    }
}
