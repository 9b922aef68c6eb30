/*
 * Adds a thin player progress bar to a RelativeLayout and passes it the total length, the clip
 * list and the current time. attach or attachWithDefaults must run first: until then progressView
 * is null, and updateProgress and setProgress do nothing. The activity is held only through a weak
 * reference.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.widget.progress.PlayerProgressView;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ClipProgressOverlay {
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private RelativeLayout rootLayout;
    /**
     * Full width, 2 dp tall, and pinned to the bottom of the parent.
     */
    private final RelativeLayout.LayoutParams defaultParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPixel(2.0f)
    ) {{
        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }};
    private PlayerProgressView progressView;

    // Bit 4 of the mask selects the default bottom-aligned layout params
    public static void attachDefault(ClipProgressOverlay progressOverlay, Activity activity, RelativeLayout relativeLayout, RelativeLayout.LayoutParams layoutParams, int mask, Object object) {
        // When mask & 4 is zero, the given params go to attach, which rejects null, so those
        // callers must pass real params.
        progressOverlay.attach(activity, relativeLayout, (mask & 4) != 0 ? progressOverlay.defaultParams : layoutParams);
    }

    public final void attach(Activity activity, RelativeLayout relativeLayout, RelativeLayout.LayoutParams layoutParams) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(relativeLayout, "rootLayout");
        Intrinsics.checkNotNullParameter(layoutParams, "params");

        this.activityRef = new WeakReference<>(activity);

        this.rootLayout = relativeLayout;
        // Each call creates a new view, adds it to the layout and points the field at it, so
        // updates reach only the most recent view.
        final var tempProgressView = new PlayerProgressView(activity, null, 0, 0L, 8, null);
        this.progressView = tempProgressView;

        relativeLayout.addView(tempProgressView, layoutParams);
    }

    public final void updateProgress(long time, List<? extends ClipBean> clipBeans) {
        Intrinsics.checkNotNullParameter(clipBeans, "clipBeans");
        PlayerProgressView playerProgressView = this.progressView;
        if (playerProgressView != null) {
            // time becomes the view's total length, and clipBeans are passed on as they are.
            playerProgressView.setTotalLength(time);
        }
        PlayerProgressView playerProgressView2 = this.progressView;
        if (playerProgressView2 != null) {
            playerProgressView2.setClipBeans(clipBeans);
        }
    }

    public final void setProgress(long j) {
        PlayerProgressView playerProgressView = this.progressView;
        if (playerProgressView != null) {
            playerProgressView.setCurrentTime(j);
        }
    }

    public final void attachWithDefaults(Activity activity, RelativeLayout relativeLayout) {
        // Mask 4 selects defaultParams, so the null params argument never reaches attach.
        attachDefault(this, activity, relativeLayout, null, 4, null);
    }
}
