/*
 * Full-screen dialog that shows a progress bar, percentage text and cancel button from
 * editor_reverse_dialog_layout. It starts uncancelable at 0. setProgress only moves forward, and
 * the first accepted value above 0 enables the cancel button and the back key.
 */
package com.dordeno.vivacut.editor.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;

public class ReverseProgressDialog extends Dialog {
    private TextView titleText;
    private ProgressBar progressBar;
    private ImageButton cancelButton;
    private TextView progressText;

    public ReverseProgressDialog(Context context) {
        super(context, R.style.custom_dialog_zoom_theme);
        setContentView(R.layout.editor_reverse_dialog_layout);
        init();
    }

    /**
     * This overloads Dialog.setTitle rather than overriding it. String arguments go to the
     * layout's title TextView, not the window title.
     */
    public void setTitle(String title) {
        TextView titleTextView = findViewById(R.id.title);
        titleTextView.setText(title);
    }

    private void init() {
        Window window = getWindow();
        // Removing the decor padding and using MATCH_PARENT for both sizes lets the layout fill
        // the whole window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A ColorDrawable with no color set is transparent, so it replaces the theme's window
        // background.
        window.setBackgroundDrawable(new ColorDrawable());
        // lp is the window's own attribute object, so the edits are already applied to it; this
        // hook reports them to the window.
        onWindowAttributesChanged(lp);

        progressBar = findViewById(R.id.progressBar);
        cancelButton = findViewById(R.id.btn_cancel);
        progressText = findViewById(R.id.tv_progress);
        titleText = findViewById(R.id.title);
        progressBar.setProgress(0);
        // The back key cannot close the dialog until setProgress accepts a value above 0.
        setCancelable(false);
        ClickThrottle.throttleClicks(new ReverseDialogCancelAction(this), new View[]{cancelButton});
    }

    final void onCancelClick(View v) {
        // Dialog.cancel runs regardless of setCancelable, because that flag only governs back-key
        // cancels.
        cancel();
    }

    public void setProgress(int progress) {
        // Only increases are shown. With the bar at 30, a call with 25 or 30 returns at once,
        // while 40 moves the bar.
        if (progress <= progressBar.getProgress()) {
            return;
        }
        if (progress > 0) {
            cancelButton.setEnabled(true);
            setCancelable(true);
        }
        progressBar.setProgress(progress);
        // The text is built from the value passed in, so 40 becomes "40%".
        String text = progress + "%";
        progressText.setText(text);
    }
}
