/*
 * Shows a rating prompt that the user cannot cancel, with a good button, a bad button and a close
 * icon. The good and bad buttons each pass true or false to the optional callback, record a
 * tracking event and dismiss the dialog. The close icon only records its event and dismisses, so
 * the callback never hears about a close.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import kotlin.jvm.internal.Intrinsics;

public final class GoogleRateDialog extends Dialog {
    /**
     * Stays null until setCallBack is called; both answer handlers skip the callback in that case
     * and still track and dismiss.
     */
    private GoogleRateCallback callBack;

    public final void setCallBack(GoogleRateCallback googleRateCallback) {
        // A null callback is rejected with an exception rather than stored.
        Intrinsics.checkNotNullParameter(googleRateCallback, "callBack");
        this.callBack = googleRateCallback;
    }

    public GoogleRateDialog(Context context) {
        super(context, R.style.editor_style_choose_dialog);
        Intrinsics.checkNotNullParameter(context, "context");
        // Back presses and outside taps cannot dismiss the dialog, so one of the three views must
        // be tapped.
        setCancelable(false);
        View viewInflate = LayoutInflater.from(context).inflate(R.layout.dialog_google_style_rate_layout, null);
        setContentView(viewInflate);
        ImageView imageView = (ImageView) viewInflate.findViewById(R.id.rate_close);
        TextView goodButton = (TextView) viewInflate.findViewById(R.id.rate_good);
        TextView badButton = (TextView) viewInflate.findViewById(R.id.rate_bad);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClipEditTracker.trackRateDialogClickNew("close");
                GoogleRateDialog.this.dismiss();
            }
        });
        goodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The field is read at click time, so a callback set after the dialog is shown
                // still receives the answer.
                GoogleRateCallback googleRateCallback = GoogleRateDialog.this.callBack;
                if (googleRateCallback != null) {
                    googleRateCallback.onResult(true);
                }
                ClipEditTracker.trackRateDialogClickNew("good");
                GoogleRateDialog.this.dismiss();
            }
        });
        badButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GoogleRateCallback googleRateCallback = GoogleRateDialog.this.callBack;
                if (googleRateCallback != null) {
                    googleRateCallback.onResult(false);
                }
                ClipEditTracker.trackRateDialogClickNew("not_good");
                GoogleRateDialog.this.dismiss();
            }
        });
    }

    public interface GoogleRateCallback {
        void onResult(boolean good);
    }
}
