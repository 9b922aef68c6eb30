/*
 * Builds and shows a non-cancelable contact dialog from a custom layout, with a phone row that
 * calls back to an optional listener and a button that dismisses it. The builder creates the
 * dialog only for an Activity context and shows it at once; the constructor inflates the views and
 * builds the underlying MaterialDialog before show can display it.
 */
package com.dordeno.vivacut.app.setting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.app.R;

public final class ContactUsDialog {

    public static final class Builder {
        private Context mContext;
        private String mTitle = "";
        private TelClickListener listener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Sets the listener invoked when the phone row is clicked.
         */
        public Builder setCopyListener(TelClickListener copyListener) {
            this.listener = copyListener;
            return this;
        }

        /**
         * Returns null without showing anything when the context isn't an Activity; otherwise the
         * returned dialog is already visible.
         */
        public ContactUsDialog build() {
            ContactUsDialog contactUsDialog = null;
            if(mContext instanceof Activity == false){
                return contactUsDialog;
            }
            ContactUsDialog dialog = new ContactUsDialog(mContext, listener);
            dialog.show();
            return dialog;
        }
    }

    private final Context context;
    private final TelClickListener listener;
    private MaterialDialog dialog;

    public interface TelClickListener {
        void onTelClick();
    }

    private void initViews() {
        // Inflated with no parent, so the root's layout params from the XML aren't applied; the
        // view is then handed to MaterialDialog as its custom view.
        View mTelLayout = LayoutInflater.from(context).inflate(R.layout.dialog_contactus_layout, null, false);

        LinearLayout tel_layout = mTelLayout.findViewById(R.id.ll_tel_layout);
        tel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Read at click time; a null listener makes the tap do nothing.
                TelClickListener listener = ContactUsDialog.this.listener;
                if (listener != null) {
                    listener.onTelClick();
                }
            }
        });

        TextView positive_tv = mTelLayout.findViewById(R.id.positive_tv);
        positive_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final MaterialDialog dialog = ContactUsDialog.this.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Not cancelable by back press or outside touch, so the positive text is the only dismiss
        // path in this code.
        dialog = new MaterialDialog.Builder(context)
                .customView(mTelLayout, false)
                .cancelable(false)
                .build();

    }

    private ContactUsDialog(Context context, TelClickListener listener) {
        this.context = context;
        this.listener = listener;
        initViews();
    }

    public final void show() {
        // Guarded because dialog is only assigned at the end of initViews.
        final MaterialDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.show();
        }
    }
}
