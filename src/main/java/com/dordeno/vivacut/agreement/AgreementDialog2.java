/*
 * Builds and shows a non-cancelable dialog announcing an agreement change, with an HTML body whose
 * links can be tapped. The builder collects three optional callbacks, the HTML content and an
 * integer type. build() creates the dialog, whose constructor inflates and wires the layout, and
 * then shows it at once. Type 1 shows both buttons and sends the positive button to the confirm
 * callback. Any other type hides the negative button and sends the positive button to the "know"
 * callback. Each button dismisses the dialog before running its callback, if one was set.
 */
package com.dordeno.vivacut.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.ui.SafeDialog;

import kotlin.jvm.internal.Intrinsics;

public final class AgreementDialog2 {
    /**
     * Each of the three listeners may be null; the click handlers skip a missing listener after
     * dismissing.
     */
    private final ActionListener confirmListener;
    private final ActionListener interruptListener;
    private final ActionListener knowListener;
    /**
     * Assigned only at the end of initView, after every click handler has been installed.
     */
    private Dialog dialog;
    private final String content;
    /**
     * Nullable; null is handled the same as any value other than 1.
     */
    private final Integer changeType;
    private final Activity activity;

    /**
     * Callback with no arguments, run after the dialog has already been dismissed.
     */
    public interface ActionListener {
        void onClick();
    }

    public static final class AgreementDialogBuilder {
        private ActionListener confirmListener;
        private ActionListener interruptListener;
        private ActionListener knowListener;
        private Activity activity;
        private String content;
        /**
         * Defaults to 0, so a builder without setType produces the single-button general-change
         * variant.
         */
        private int type;

        public AgreementDialogBuilder(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "context");
            this.activity = activity;
            // Starts empty, so Html.fromHtml gets a string even when setContent is never called.
            this.content = "";
        }

        public final AgreementDialogBuilder setInterruptListener(ActionListener interruptListener) {
            Intrinsics.checkNotNullParameter(interruptListener, "interruptListener");
            this.interruptListener = interruptListener;
            return this;
        }

        public final AgreementDialogBuilder setConfirmListener(ActionListener confirmListener) {
            Intrinsics.checkNotNullParameter(confirmListener, "confirmListener");
            this.confirmListener = confirmListener;
            return this;
        }

        public final AgreementDialogBuilder setKnowListener(ActionListener knowListener) {
            Intrinsics.checkNotNullParameter(knowListener, "knowListener");
            this.knowListener = knowListener;
            return this;
        }

        public final AgreementDialogBuilder setContent(String content) {
            Intrinsics.checkNotNullParameter(content, "content");
            this.content = content;
            return this;
        }

        /**
         * Only the value 1 selects the two-button major-change variant; for example 0 or 2 both
         * give the single-button variant.
         */
        public final AgreementDialogBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Construction and display happen together here, so the returned dialog has already had
         * show() called on it.
         */
        public final AgreementDialog2 build() {
            // The int type is boxed into the Integer parameter, so changeType is never null on
            // this path.
            AgreementDialog2 dialog = new AgreementDialog2(activity, interruptListener, confirmListener, knowListener, content, type);
            dialog.show();
            return dialog;
        }
    }

    /**
     * Builds the whole view hierarchy at once but does not display it; show() must be called
     * afterwards.
     */
    public AgreementDialog2(Activity activity, ActionListener interruptListener, ActionListener confirmListener, ActionListener knowListener, String content, Integer changeType) {
        Intrinsics.checkNotNullParameter(activity, "context");
        this.activity = activity;
        this.interruptListener = interruptListener;
        this.confirmListener = confirmListener;
        this.knowListener = knowListener;
        this.content = content;
        this.changeType = changeType;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_agreement_layout, null, false);
        TextView contentTv = contentView.findViewById(R.id.content);
        Intrinsics.checkNotNullExpressionValue(contentTv, "contentTv");
        // LinkMovementMethod is needed so that anchors in the HTML content respond to taps.
        contentTv.setText(Html.fromHtml(content));
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        TextView agreeTv = contentView.findViewById(R.id.positive_tv);
        TextView disagreeTv = contentView.findViewById(R.id.negative_tv);
        int titleRes;
        // The null check comes before the comparison with 1, which unboxes changeType.
        if (changeType != null && changeType == 1) {
            // 重大变更
            titleRes = R.string.ve_tool_text_major_changes;
            Intrinsics.checkNotNullExpressionValue(disagreeTv, "disagreeTv");
            disagreeTv.setVisibility(View.VISIBLE);
            agreeTv.setText(R.string.splash_dialog_privacy_agree_go_on);
            agreeTv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Dismiss runs before the callback, so a callback that opens another dialog
                    // does not find this one still on screen.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ActionListener listener = confirmListener;
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        } else {
            // 一般变更
            titleRes = R.string.ve_tool_text_change_notification;
            Intrinsics.checkNotNullExpressionValue(disagreeTv, "disagreeTv");
            disagreeTv.setVisibility(View.GONE);
            agreeTv.setText(R.string.splash_user_agreement_konwn_text);
            agreeTv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ActionListener listener = knowListener;
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
        // The handler is attached in both branches, but users can only reach it in the type-1
        // branch, where the button is visible.
        disagreeTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ActionListener listener = interruptListener;
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        TextView titleTv = contentView.findViewById(R.id.title_tv);
        titleTv.setText(titleRes);

        // The dialog is created only after the content view is fully wired, and it is stored in
        // the field that the click handlers read.
        SafeDialog safeDialog = new SafeDialog(activity);
        dialog = safeDialog;
        if (dialog != null) {
            // With cancel and outside-touch dismissal both off, only the buttons can close the
            // dialog, so closing always goes through one of the handlers.
            dialog.setCancelable(false);
        }
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        if (dialog != null) {
            dialog.setContentView(contentView);
        }
    }

    public final void show() {
        // Reads the field into a local copy so the null check and the show() call use the same
        // reference.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.show();
        }
    }
}
