/*
 * A Dialog tied to an Activity whose show() silently does nothing once that Activity is finishing
 * or, on API 17 and above, destroyed.
 */
package com.dordeno.vivacut.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public class SafeDialog extends Dialog {

    private Activity mActivity;

    public SafeDialog(@NonNull Activity activity) {
        super(activity);
        // Throws if the activity is null, since show() later reads its state.
        Intrinsics.checkNotNullParameter(activity, "activity");
        mActivity = activity;
    }

    @Override
    public void show() {
        if (!isActivityDestroyed(mActivity)) {
            super.show();
        }
    }

    private final boolean isActivityDestroyed(Activity activity) {
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                activity.isDestroyed());
    }
}
