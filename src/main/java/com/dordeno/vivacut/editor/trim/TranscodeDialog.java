/*
 * Full-screen progress dialog with a cancel button whose throttled clicks call cancel(). The
 * dialog starts non-cancelable with progress 0. setProgress only moves the bar forward, and the
 * first positive value also makes the button enabled and the dialog cancelable.
 */
package com.dordeno.vivacut.editor.trim;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;

public class TranscodeDialog extends Dialog {

    private ProgressBar progressBar;
    private ImageButton cancelButton;

    public TranscodeDialog(Context context) {
        super(context, R.style.custom_dialog_zoom_theme);
        setContentView(R.layout.editor_transcode_dialog_layout);
        init();
    }

    private void init() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A ColorDrawable made with no color is fully transparent, so only the layout's own views
        // are drawn over the screen.
        window.setBackgroundDrawable(new ColorDrawable());
        // The edited attributes only take effect once they are handed back to the window here.
        onWindowAttributesChanged(lp);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cancelButton = (ImageButton) findViewById(R.id.btn_cancel);
        progressBar.setProgress(0);
        // Back presses cannot dismiss the dialog until setProgress receives a positive value.
        setCancelable(false);
        ClickThrottle.throttleClicks(new CancelClickHandler(this), new View[]{cancelButton});
    }

    final void onCancelClicked(final View view) {
        cancel();
    }

    public void setProgress(final int curProgress) {
        // Values not above the current progress are ignored. For example, at 40 a call with 30 or
        // 40 does nothing, so the bar never moves backwards.
        if (curProgress <= progressBar.getProgress()) {
            return;
        }
        // Any real advance unlocks cancelling by button and by back press; nothing here locks it
        // again.
        if (curProgress > 0) {
            cancelButton.setEnabled(true);
            setCancelable(true);
        }
        progressBar.setProgress(curProgress);
    }
}
