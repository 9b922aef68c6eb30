/*
 * Detects that an activity was left resumed without a matching pause and offers to send a report
 * for the project that was open. onResume adds owner.toString() to a string set persisted in
 * MmkvStore and onPause removes it, so the set is non-empty at the next check only if some owner
 * resumed and never paused. checkReportCrash reads that set and attaches an ErrorProjectManager to
 * the activity. If a path was saved with setCurrentProjectPath and the five-minute window allows,
 * it asks for permission and then shows the dialog. Confirming clears the stored set and path and
 * passes the path to the static manager to build and send the report.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.kvstore.MmkvStore;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * 检测ActivityCrash
 */
public class ActivityCrashDetector implements IActivityCrashDetect {

    /**
     * Recomputed on every checkReportCrash call; true only when the persisted owner set has at
     * least one entry.
     */
    private static boolean hasCrashedActivities;
    /**
     * Replaced on each check that finds entries; the dialog's positive callback reads whichever
     * instance is current when the button is clicked.
     */
    private static ErrorProjectManager errorProjectManager;

    public static void checkReportCrash(AppCompatActivity activity) {
        // The empty default set means a missing key reads as nothing left unpaused.
        hasCrashedActivities = MmkvStore.getStringSet("mmkv_Cacheed_ACT_KEY", new HashSet<String>()).size() > 0;
        if (hasCrashedActivities) {
            errorProjectManager = new ErrorProjectManager();
            // The observer is attached before the path check, so the manager's ON_DESTROY disposal
            // is tied to this activity even when no dialog appears.
            activity.getLifecycle().addObserver(errorProjectManager);
            String projectPath = MmkvStore.getString("current_prj_path", "");//获取当前工程路径
            // Without a saved path there is nothing to report; the stored set is not cleared here,
            // so the next check finds it again.
            if (TextUtils.isEmpty(projectPath)) {
                return;
            }

            // Default 0 lets the first prompt through. The window is 5*60*1000 = 300000 ms: last
            // shown at 1000 and now 200000 gives 199000, so no dialog.
            long lastShowTime = MmkvStore.getLong("last_show_time_key", 0);
            //保证5分钟只能弹出一次
            boolean showDialog = (System.currentTimeMillis() - lastShowTime) >= 5 * 60 * 1000;
            if (showDialog) {
                // A denial does nothing, so the show time is not updated and the next check asks
                // again.
                ComponentManager.getComponent(IPermissionDialog.class)
                        .checkPermission(activity, new PermissionCallback() {
                            @Override
                            public void onDenied() {

                            }

                            @Override
                            public void onGrant() {
                                showCrashReportDialog(activity, projectPath);
                                // The timestamp is written only on grant, after the dialog is
                                // shown, so the five-minute limit counts from an actual prompt.
                                MmkvStore.putLong("last_show_time_key", System.currentTimeMillis());
                            }
                        });
            }
        }
    }

    /**
     * 弹出提示
     */
    private static void showCrashReportDialog(final Activity activity, final String projectPath) {
        // The permission callback can arrive after the activity started finishing; showing a
        // dialog then is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String left = activity.getString(R.string.ve_editor_feedback_problem);
        String right = activity.getString(R.string.common_msg_cancel);
        String title = activity.getString(R.string.viva_crash_report_msg);

        // The cancel label goes in as the negative button and the feedback label as the positive
        // one, so only the feedback button carries the callback below.
        buildCrashDialog(activity, right, left)
                .content(title)
                .onPositive(new MaterialDialog.SingleButtonCallback() {//left
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The owner set and path are cleared before the report is sent, so a
                        // failed report is not offered again.
                        Set<String> activitySet = MmkvStore.getStringSet("mmkv_Cacheed_ACT_KEY", new HashSet<String>());
                        activitySet.clear();
                        MmkvStore.putString("current_prj_path", "");//清空工程路径
                        MmkvStore.putStringSet("mmkv_Cacheed_ACT_KEY", activitySet);//置空activity缓存路径
                        errorProjectManager.sendProjectReport(activity, projectPath);
                    }
                })
                .cancelable(false)
                .build()
                .show();
    }

    /**
     * Returns a builder with colored buttons whose labels use normal style at 16 dip; a null or
     * empty label leaves that button unset, because TextUtils.isEmpty covers both.
     */
    public static MaterialDialog.Builder buildCrashDialog(Context context, String negative, String positive) {
        // These two span objects are attached to both labels.
        StyleSpan NORMAL = new StyleSpan(Typeface.NORMAL);
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(16, true);

        int positiveColor = ContextCompat.getColor(context, R.color.main_color);
        int neutralColor = ContextCompat.getColor(context, R.color.black);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).negativeColor(neutralColor).positiveColor(positiveColor);
        if (!TextUtils.isEmpty(negative)) {
            SpannableString leftTitle = new SpannableString(negative);
            leftTitle.setSpan(NORMAL, 0, leftTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            leftTitle.setSpan(textSize, 0, leftTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.negativeText(leftTitle);
        }
        if (!TextUtils.isEmpty(positive)) {
            SpannableString rightTitle = new SpannableString(positive);
            rightTitle.setSpan(NORMAL, 0, rightTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            rightTitle.setSpan(textSize, 0, rightTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.positiveText(rightTitle);
        }
        return builder;
    }

    /**
     * Entries are keyed by owner.toString(), so two owners with the same string share one entry
     * and one pause removes it.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        Set<String> activitys = MmkvStore.getStringSet("mmkv_Cacheed_ACT_KEY", new HashSet<String>(3));
        activitys.add(owner.toString());
        MmkvStore.putStringSet("mmkv_Cacheed_ACT_KEY", activitys);
    }

    /**
     * Reading, changing and writing back the whole set keeps the persisted copy equal to the
     * in-memory result.
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        Set<String> activitys = MmkvStore.getStringSet("mmkv_Cacheed_ACT_KEY", new HashSet<String>(3));
        activitys.remove(owner.toString());
        MmkvStore.putStringSet("mmkv_Cacheed_ACT_KEY", activitys);
    }

    /**
     * The stored path is what checkReportCrash reports on; confirming the dialog resets it to
     * empty.
     */
    public static void setCurrentProjectPath(String projectPath) {
        MmkvStore.putString("current_prj_path", projectPath);
    }
}
