/*
 * Screen-size helpers that read the current Configuration and DisplayMetrics to classify the
 * device, pick an orientation lock and size panels, grid columns and dialogs. Methods that accept
 * a nullable Context return 0 for null, and several width-based calculations build on
 * getScreenWidth.
 */
package com.dordeno.vivacut.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenUtils {
    public static final ScreenUtils INSTANCE = new ScreenUtils();

    private ScreenUtils() {
    }

    public static final boolean isTablet(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Resources res = activity.getResources();
        Intrinsics.checkNotNullExpressionValue(res, "activity.resources");
        // A smallest width of 480dp or more counts as a tablet, whatever the current orientation.
        return res.getConfiguration().smallestScreenWidthDp >= 480;
    }

    public static final void lockOrientation(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // In multi-window mode the orientation is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            return;
        }
        // On exactly API 26, an activity that reports a landscape lock keeps its current
        // orientation setting.
        if (activity instanceof BaseConfigurationActivity && Build.VERSION.SDK_INT == Build.VERSION_CODES.O &&
                ((BaseConfigurationActivity) activity).isLandscapeLocked()) {
            return;
        }
        // Tablets follow the sensor; every other device is fixed to portrait.
        if (isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static final int getOrientation(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Resources res = activity.getResources();
        Intrinsics.checkNotNullExpressionValue(res, "activity.resources");
        return res.getConfiguration().orientation;
    }

    public static final int getScreenWidth(Context context) {
        if (context != null) {
            Resources res = context.getResources();
            Intrinsics.checkNotNullExpressionValue(res, "context.resources");
            return res.getDisplayMetrics().widthPixels;
        } else {
            return 0;
        }
    }

    public static final int getScreenHeight(Context context) {
        if (context != null) {
            Resources res = context.getResources();
            Intrinsics.checkNotNullExpressionValue(res, "context.resources");
            return res.getDisplayMetrics().heightPixels;
        } else {
            return 0;
        }
    }

    public static final boolean isWideScreen(Context context) {
        // Compares the pixel width against 480dp converted to pixels.
        return getScreenWidth(context) > DimenUtils.dpToPixel(480);
    }

    public static final int dpToPx(Context context, float dp) {
        if (context != null) {
            Resources res = context.getResources();
            Intrinsics.checkNotNullExpressionValue(res, "context.resources");
            // Adding 0.5 before truncation rounds to the nearest pixel: 11dp at density 1.5 is
            // 16.5, plus 0.5 gives 17.
            return (int) (dp * res.getDisplayMetrics().density + 0.5f);
        } else {
            return 0;
        }
    }

    public static final int getPanelHeight(Context context) {
        if (context != null) {
            int widthDp = DimenUtils.dpToPixel(720.0f);
            int deviceWidth = getScreenWidth(context);
            // Narrow screens get 9/20 of the width, wider ones a third; e.g. a 1080px width at or
            // under the 720dp threshold gives 9*1080/20 = 486, multiplying first to keep integer
            // precision.
            if (deviceWidth <= widthDp) {
                return 9 * deviceWidth / 20;
            } else {
                return deviceWidth / 3;
            }
        } else {
            return 0;
        }
    }

    public static final int getSpanCount(Context context, int maxWidth, float minWidthDp, float spacingDp) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources res = context.getResources();
        Intrinsics.checkNotNullExpressionValue(res, "context.resources");
        // The width is converted to dp and divided by one item plus spacing on both sides, then
        // truncated; e.g. 1080px at density 3 is 360dp, and with 100dp items and 10dp spacing
        // 360/120 gives 3 columns.
        return (int) (maxWidth / res.getDisplayMetrics().density / (minWidthDp + 2 * spacingDp));
    }

    public static final int getItemSpacing(Context context, int maxWidth, float minWidthDp, int spanCount) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A zero or negative count returns 0 before it is used as a divisor.
        if (spanCount <= 0) {
            return 0;
        }
        Resources res = context.getResources();
        Intrinsics.checkNotNullExpressionValue(res, "context.resources");
        // The dp left after placing spanCount items is shared equally: 360dp, 100dp items and 3
        // columns leave 60dp, so 20dp per item, which is converted back to pixels.
        float spacing = ((maxWidth / res.getDisplayMetrics().density) - minWidthDp * spanCount) / spanCount;
        if (spacing <= 0) {
            return 0;
        }
        return DimenUtils.dpToPixel(spacing);
    }

    public static final void setDialogWidth(Dialog dialog) {
        if (dialog != null) {
            int maxWidth = DimenUtils.dpToPixel(400.0f);
            // Target width is two thirds of the screen, capped at 400dp; e.g. a 1080px screen
            // gives 720px unless 400dp is smaller.
            int screenWidth = getScreenWidth(dialog.getContext()) * 2 / 3;
            int finalWidth = Math.min(screenWidth, maxWidth);
            // The window size is only changed while the dialog is showing, so call this after
            // show().
            if (dialog.isShowing()) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }
}
