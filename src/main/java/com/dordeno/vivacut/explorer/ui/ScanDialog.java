/*
 * Shows a dialog with a spinning icon, a one-line message and a single button, and lets callers
 * later swap the icon (which stops the spin), the message and the button label. The views exist
 * only after onCreate has run, so setIcon and setMessage do nothing before the dialog is first
 * shown. Pressing the button calls the listener and then dismisses the dialog.
 */
package com.dordeno.vivacut.explorer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.vivacut.explorer.R;

public class ScanDialog extends Dialog implements View.OnClickListener {

    private Animation animation;
    private Context mContext;
    private ImageView iconView;
    private TextView mTextView;
    private Button positiveButton;

    private OnPositiveClickListener listener;

    public ScanDialog(Context context, OnPositiveClickListener listener) {
        super(context);
        this.listener = listener;
        this.mContext = context;
        // The animation is loaded once here and reused. The linear interpolator gives the loading
        // spin a constant speed.
        animation = AnimationUtils.loadAnimation(context, R.anim.explorer_anim_rotate_loading);
        animation.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The spin can only start after init has found the icon view. setIcon clears it again.
        iconView.startAnimation(animation);
    }

    private void init() {
        // The layout is inflated with no parent, so its root's size attributes are not applied.
        // The window attributes set below decide the dialog's size instead.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.explorer_com_dialog_scan, null);
        setContentView(contentView);

        iconView = contentView.findViewById(R.id.custom_iv_finished);
        mTextView = contentView.findViewById(R.id.custom_content);
        positiveButton = contentView.findViewById(R.id.scan_positive);
        mTextView.setSingleLine();
        // Long messages stay on one line, keeping both their start and their end visible and
        // eliding the middle.
        mTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        positiveButton.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog spans the full width, is as tall as its content, and sits centred on
            // screen.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    public void setIcon(int resId) {
        if (iconView != null) {
            // Showing a final icon also stops the loading rotation started in onCreate.
            iconView.clearAnimation();
            iconView.setImageResource(resId);
        }
    }

    public void setMessage(String message) {
        if (mTextView != null) {
            mTextView.setText(message);
        }
    }

    public void setPositiveText(int resId) {
        CharSequence text = mContext.getText(resId);
        // An empty resource text leaves the current label unchanged. So does a call made before
        // the button exists.
        if (positiveButton != null && !TextUtils.isEmpty(text)) {
            positiveButton.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onPositiveClick();
        }
        // The listener runs while the dialog is still showing, and the dialog closes afterwards.
        dismiss();
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
