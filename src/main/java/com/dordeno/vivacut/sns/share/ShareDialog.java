/*
 * Shows share icons in a dialog that fills the window over a transparent background. Both
 * constructors store their inputs and call init, which inflates the layout, styles the window and
 * configures the embedded BottomShareView in a fixed order: list and isAboard before setupAdapter,
 * then shareType, image path and shareInfo after it. Item taps go through ShareDialogCallback, and
 * a click on the root view dismisses the dialog.
 */
package com.dordeno.vivacut.sns.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dordeno.vivacut.sns.R;

public class ShareDialog extends Dialog {

    private Activity activity;
    private BottomShareView shareView;
    private String imagePath;
    private ShareContent shareInfo;
    private int[] shareTypes;
    private int shareType = 0;
    private boolean isAboard;

    /**
     * Image variant: shareInfo stays null, and a null shareTypes makes BottomShareView fall back
     * to its built-in list for isAboard.
     */
    public ShareDialog(@NonNull Activity activity, String imagePath, int[] shareTypes, int shareType, boolean isAboard) {
        super(activity);
        this.activity = activity;
        this.imagePath = imagePath;
        this.shareTypes = shareTypes;
        this.shareType = shareType;
        this.isAboard = isAboard;
        init();
    }

    public ShareDialog(@NonNull Activity activity, ShareContent shareInfo, int shareType, boolean isAboard) {
        super(activity);
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.shareType = shareType;
        this.isAboard = isAboard;
        // The content variant fixes its own short list by isAboard instead of taking one from the
        // caller.
        if (!isAboard) {
            shareTypes = new int[]{
                    7,
                    11,
                    100
            };
        } else {
            shareTypes = new int[]{
                    32,
                    33,
                    28,
                    100
            };
        }

        init();
    }

    private void init() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_bottom_share_view_dialog, null);
        setContentView(view);

        // A transparent background and a full-size layout let the inflated content fill the whole
        // window.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setWindowAnimations(R.style.NoAnimationDialog);
        }
        shareView = findViewById(R.id.bottom_share);
        findViewById(R.id.rl_root).setOnClickListener(new DismissClickListener(this));


        // These two must come before setupAdapter, which reads them to choose the list; the null
        // front key and tip skip any reordering.
        shareView.setShareTypeList(shareTypes);
        shareView.setIsAboard(isAboard);
        shareView.setupAdapter(new ShareDialogCallback(this), null, null);
        // These run after setupAdapter because BottomShareView forwards them only to an existing
        // adapter.
        shareView.setShareType(shareType);
        shareView.setShareImagePath(imagePath);
        shareView.setShareInfo(shareInfo);
    }

    final void dismissOnClick(View view) {
        ShareDialog.this.dismiss();
    }

    @Override
    public void show() {
        // Does nothing when the owning activity is finishing or already destroyed.
        if (!isActivityFinished(activity)) {
            super.show();
        }
    }

    private boolean isActivityFinished(Activity ac) {
        if (ac.isFinishing()) {
            return true;
        }

        if (ac.isDestroyed()) {
            return true;
        }

        return false;
    }
}
