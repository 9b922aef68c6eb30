/*
 * Builds and shows two permission prompts: a rationale dialog asking the user to allow a
 * permission, and a dialog pointing to app settings once the system will no longer ask. Both take
 * their title and body from string resources chosen by a DialogPermissionType constant, through
 * getPermissionName, buildRationaleTitle and buildRationaleMessage. An instance remembers the last
 * rationale dialog it showed. When it is built with an AppCompatActivity, it watches that
 * activity's configuration LiveData and resets the dialog width on each change. The static
 * settings dialog is not tracked, so it is not resized.
 */
package com.dordeno.vivacut.app.splash.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.dialog.SpannedDialogs;
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.vivacut.ui.util.ViewModelUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 显示权限请求的询问对话框
 */
public class PermissionDialogHelper {
    private Context mContext;

    /**
     * The last dialog shown by showPermissionDialog, which the configuration observer resizes; it
     * is null until the first show.
     */
    private MaterialDialog dialog;

    /**
     * Only an AppCompatActivity gets the configuration observer; with any other Context, a dialog
     * keeps the width it was given when shown.
     */
    public PermissionDialogHelper(Context context) {
        mContext = context;
        if (context instanceof AppCompatActivity) {
            observeConfiguration((AppCompatActivity) context);
        }
    }

    private void observeConfiguration(@NonNull AppCompatActivity activity) {
        // The view model is scoped to the activity, and the observer is tied to the activity's
        // lifecycle; if no view model comes back, nothing is observed.
        ConfigurationViewModel configurationViewModel = ViewModelUtils.getActivityViewModel(activity, ConfigurationViewModel.class);
        if (configurationViewModel != null) {
            configurationViewModel.getConfigurationData().observe(activity, new Observer<Configuration>() {
                @Override
                public void onChanged(Configuration configuration) {
                    onConfigurationChanged(configuration);
                }

                // Ignores newConfig and reapplies ScreenUtils.setDialogWidth to whatever dialog
                // the field holds at that moment.
                public void onConfigurationChanged(Configuration newConfig) {
                    ScreenUtils.setDialogWidth(dialog);
                }
            });
        }
    }

    //询问权限对话框
    public MaterialDialog showPermissionDialog(@DialogPermissionType int permissionType, Context context, boolean singleLine, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener, final DialogInterface.OnCancelListener concelListener) {
        // Returns null and shows nothing when context is null. The button wiring below is crossed:
        // onPositive runs negativeListener and onNegative runs positiveListener, so
        // PermissionServiceImpl passes its request action as negativeListener. singleLine only
        // decides whether a touch outside cancels the dialog.
        if (context == null) {
            return null;
        }
        String btn_right = context.getString(R.string.app_permission_allow);
        String btn_left = context.getString(R.string.app_permission_deny);
        MaterialDialog permissionDialog = SpannedDialogs.buildStyledDialog(context, btn_left, btn_right)
                .title(buildRationaleTitle(permissionType, context))
                .content(buildRationaleMessage(permissionType, context))
                .typeface(Typeface.defaultFromStyle(Typeface.BOLD), null)
                .canceledOnTouchOutside(singleLine)
                .autoDismiss(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        // autoDismiss(false) is set above, so each button callback has to close
                        // the dialog itself before it forwards the click.
                        dialog.dismiss();
                        if (positiveListener != null) {
                            // The pressed button, from dialog.getActionButton(action), is handed
                            // to the listener as its View.
                            positiveListener.onClick(dialog.getActionButton(action));
                        }
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog.getActionButton(action));
                        }
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // A cancel reaches only concelListener and never either button listener.
                        if (concelListener != null) {
                            concelListener.onCancel(dialogInterface);
                        }
                    }
                })
                .build();
        permissionDialog.show();
        // The dialog is stored after show, so later configuration changes resize the dialog now on
        // screen; a later call replaces the reference.
        dialog = permissionDialog;
        ScreenUtils.setDialogWidth(dialog);
        return dialog;
    }

    //拒绝权限对话框时，弹出跳转设置页面，让用户手动授权
    public static MaterialDialog showSettingsDialog(@DialogPermissionType int permissionType, Context context, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener) {
        // Returns null when context is null. Unlike the rationale dialog, these callbacks never
        // call dismiss and no cancel listener is set. The same crossed wiring applies: onPositive
        // runs negativeListener and onNegative runs positiveListener.
        if (context == null) {
            return null;
        }
        String btn_right = context.getString(R.string.app_permission_app_settings);
        String btn_left = context.getString(R.string.app_permission_not_now);
        MaterialDialog dialog = SpannedDialogs.buildStyledDialog(context, btn_left, btn_right)
                .title(buildRationaleTitle(permissionType, context))
                .content(buildSettingMessage(permissionType, context))
                .canceledOnTouchOutside(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog.getActionButton(action));
                        }
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog.getActionButton(action));
                        }
                    }
                })
                .build();
        dialog.show();
        return dialog;
    }

    /**
     * Joins the rationale message and the settings hint with a blank line between them, and
     * returns an empty string when context is null. Both parts are read from application
     * resources, so context serves only for that null check.
     */
    private static String buildSettingMessage(@DialogPermissionType int permissionType, Context context) {
        String permissionString = getPermissionName(permissionType);
        StringBuilder sb = new StringBuilder();
        if (context == null) {
            return sb.toString();
        }
        sb.append(buildRationaleMessage(permissionType, context)).append("\n").append("\n");
        sb.append(AppHolder.getApplication().getString(R.string.app_permission_setting_msg, permissionString));
        return sb.toString();
    }

    /**
     * Picks a format string by type and fills it with the permission name; an unknown type matches
     * no case and yields an empty string. Formats that take two arguments receive the same name
     * twice.
     */
    private static String buildRationaleMessage(int dialogType, Context context) {
        if (context == null) {
            return "";
        }
        String message = "";
        String permissionString = getPermissionName(dialogType);
        switch (dialogType) {
            case PERMISSION_LOCATION:
                message = AppHolder.getApplication().getString(R.string.app_permission_rationale_allow_location_msg, permissionString);
                break;

            case PERMISSION_STORAGE:
                message = AppHolder.getApplication().getString(R.string.app_permission_rationale_allow_sdcard_msg, permissionString, permissionString);
                break;

            // These three types share one format and differ only in the name:
            // PERMISSION_RECORD_CAMERA fills it with app_permission_camera_and_mic, and
            // PERMISSION_CAMERA fills it with app_permission_camera.
            case PERMISSION_AUDIO:
            case PERMISSION_RECORD_CAMERA:
            case PERMISSION_CAMERA:
                message = AppHolder.getApplication().getString(R.string.app_permission_rationale_allow_mic_camera_msg, permissionString, permissionString);
                break;
            case PERMISSION_CONTACT:
            case PERMISSION_LIVE_CAMERA:
                // Contact and live camera use the title format, so their body repeats the title
                // text.
                message = AppHolder.getApplication().getString(R.string.app_permission_rationale_allow_title, permissionString);
                break;
            case PERMISSION_RECORD:
                message = AppHolder.getApplication().getString(R.string.app_permission_rationale_allow_record_msg, permissionString, permissionString);
                break;
        }
        return message;
    }

    /**
     * All types share one title format filled with their permission name; an unknown type fills it
     * with an empty name.
     */
    private static String buildRationaleTitle(@DialogPermissionType int permissionType, Context context) {
        if (context == null) {
            return "";
        }
        String permissionString = getPermissionName(permissionType);
        return AppHolder.getApplication().getString(R.string.app_permission_rationale_allow_title, permissionString);
    }

    /**
     * Maps a type to a display name; several types share one name, e.g. PERMISSION_RECORD and
     * PERMISSION_AUDIO both give app_permission_mic. An unknown value returns an empty string, so
     * adding a constant also needs a case here and in buildRationaleMessage.
     */
    private static String getPermissionName(int permissionType) {
        String permissionString = "";
        switch (permissionType) {
            case PERMISSION_STORAGE:
                permissionString = AppHolder.getApplication().getString(R.string.app_permission_storage);
                break;
            case PERMISSION_LOCATION:
                permissionString = AppHolder.getApplication().getString(R.string.app_permission_location);
                break;
            case PERMISSION_RECORD_CAMERA:
                permissionString = AppHolder.getApplication().getString(R.string.app_permission_camera_and_mic);
                break;
            case PERMISSION_RECORD:
            case PERMISSION_AUDIO:
                permissionString = AppHolder.getApplication().getString(R.string.app_permission_mic);
                break;
            case PERMISSION_CAMERA:
            case PERMISSION_LIVE_CAMERA:
                permissionString = AppHolder.getApplication().getString(R.string.app_permission_camera);
                break;
            case PERMISSION_CONTACT:
                permissionString = AppHolder.getApplication().getString(R.string.app_permission_phone);
                break;
        }
        return permissionString;
    }


    //这里定义了各个权限申请的原因
    public static final int PERMISSION_STORAGE = 0;
    public static final int PERMISSION_LOCATION = 1;
    public static final int PERMISSION_RECORD_CAMERA = 2;
    public static final int PERMISSION_CAMERA = 3;
    public static final int PERMISSION_AUDIO = 4;
    public static final int PERMISSION_RECORD = 5;
    public static final int PERMISSION_CONTACT = 6;
    public static final int PERMISSION_LIVE_CAMERA = 7;

    //定义了权限申请的原因
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PERMISSION_STORAGE, PERMISSION_LOCATION, PERMISSION_RECORD_CAMERA, PERMISSION_AUDIO, PERMISSION_CAMERA, PERMISSION_RECORD, PERMISSION_CONTACT, PERMISSION_LIVE_CAMERA})
    public @interface DialogPermissionType {
    }
}
