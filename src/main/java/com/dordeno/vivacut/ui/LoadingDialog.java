/*
 * Keeps at most one app-wide progress dialog in static fields, shown with an optional message and
 * an animated loading image and closed through dismiss. Each show call first tears down any dialog
 * already held, then builds a new one only for a live Activity, so a second show replaces the
 * first rather than stacking on it. setMessage and isShowing read the same static state, which
 * dismiss resets to null.
 */
package com.dordeno.vivacut.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.engine.GlideException;

public class LoadingDialog {
    /**
     * Shared by every caller; the synchronized static methods guard the swaps of this reference.
     */
    private static ProgressDialog dialog;
    /**
     * Title view of the current dialog, kept so setMessage can change its text; null once
     * dismissed.
     */
    private static TextView messageView;

    public synchronized static void show(Context context) {
        showDialog(context, null, false);
    }

    public synchronized static void showWithMessage(Context context, String message) {
        showDialog(context, message, false);
    }

    public synchronized static void showDialog(Context context, String messageContent, boolean cancelable) {
        if (dialog != null) {
            dismiss();
        }

        // Checked after the old dialog is gone, so a refused show leaves no dialog at all rather
        // than the previous one.
        if (!canShow(context)) {
            return;
        }
        dialog = new ProgressDialog(context, R.style.DialogueStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            // Showing can throw; on failure the layout and image steps below are skipped.
            dialog.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }

        try {
            // The content view is set after show(), replacing the ProgressDialog's own layout with
            // the custom one.
            dialog.setContentView(R.layout.dialogue_loading_content_layout);
            ImageView loadingView = dialog.findViewById(R.id.iv_loading);
            messageView = dialog.findViewById(R.id.tv_title);
            // An empty or null message hides the title view instead of leaving blank space.
            if (!TextUtils.isEmpty(messageContent)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(messageContent);
            } else {
                messageView.setVisibility(View.GONE);
            }

            // start the animated loading drawable once it is ready
            com.bumptech.glide.Glide.with(context).load(R.drawable.loading_icon).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // Both callbacks return false, so Glide still places the drawable into the
                    // view; this only adds starting the animation when the image is an animated
                    // WebP.
                    if (resource instanceof WebpDrawable) {
                        ((WebpDrawable) resource).start();
                    }
                    return false;
                }
            }).into(loadingView);

            // Back-key cancelling follows the caller's flag, but touches outside the dialog never
            // cancel it.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception exception) {

        }
    }

    public synchronized static boolean isShowing() {
        return (dialog != null && dialog.isShowing());
    }

    /**
     * Only the text changes, not the visibility, so a dialog shown without a message keeps its
     * title hidden; does nothing when no dialog is held.
     */
    public static void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public synchronized static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception exception) {
            }
        }
        // Cleared even when dismissing throws, so the next show starts from empty state.
        dialog = null;
        messageView = null;
    }

    /**
     * Only an Activity that has a window and is not finishing can host the dialog; any other
     * Context, such as an application context, gives false.
     */
    private static boolean canShow(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getWindow() != null) {
                return !activity.isFinishing();
            }
        }
        return false;
    }
}
